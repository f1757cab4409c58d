package mini.drum;

import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import java.util.ArrayList;
import java.util.List;

import mini.breakout.Camera3D;

import owg.util.opengl.ObjModel;

public class Drum implements MinigameBase {
	public static Drum me;
	public static Phase START_PHASE;
	public ArrayList<Song> availableSongs;
	public ObjModel building, chevron, boblock, sweat;
	public Road road;
	public Camera3D camera;
	public HUD hud;
	public DrummingEntity bogus_2, drummer;
	public Bobuck bobuck;
	public Drum() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setModels(List<ModelEntity> models) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void destroyModels() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setRestartPhase(Phase phase) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	@Override public void init() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	@Override public CoreParams getCoreParams() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	@Override public void step() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	@Override public void render() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	@Override public void dispose(boolean isGLThread) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	@Override public void completed() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	@Override public PauseManager getPauseManager() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
