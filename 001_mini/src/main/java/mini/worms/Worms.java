package mini.worms;

import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import fenlanix.Sprite;

import java.util.ArrayList;

import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class Worms implements MinigameBase {
	public static ColorF PURP, DKBLUE;
	public static Worms me;
	public Sprite wackyWorm, wormInfo, bad;
	public TTFFontRenderer font;
	public WormMouse mouse;
	public Phase phase;
	Borgus borgus;
	public Couples couples;
	public Worms() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	public static void text(TTFFontRenderer font, String text) { throw new UnsupportedOperationException("not written yet: [worms]"); }
	public void background() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	public ArrayList<Worm> generateWorms() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	public void setPhase(Phase phase) { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public void init() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public CoreParams getCoreParams() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public void step() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public void render() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public void dispose(boolean isGLThread) { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public void completed() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public PauseManager getPauseManager() { throw new UnsupportedOperationException("not written yet: [worms]"); }
}
