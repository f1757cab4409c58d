package mini.drum;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL;

import fenlanix.HMinigame;

import java.util.ArrayList;
import java.util.List;

import mini.breakout.Camera3D;

import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ObjModel;

import world.Global;

/**
 * DRUMAGEDDON: Bogus's drum lesson, told in phases (see Phase). Each phase's scene moves the story
 * on; the last one completes the world.
 */
public class Drum extends HMinigame {
	public static Drum me;
	/** The phase the world opens at. */
	public static Phase START_PHASE = Phase.INTRO;
	/** The songs the arrow keys can play freely. */
	public ArrayList<Song> availableSongs = new ArrayList<>();
	public ObjModel building, chevron, boblock, sweat;
	public Road road;
	public Camera3D camera;
	public HUD hud;
	public DrummingEntity bogus;
	public Drummer drummer;
	public Bobuck bobuck;
	private final ArrayList<ModelEntity> models = new ArrayList<>();
	private Phase phase, restartPhase;

	@Override
	public void initImpl() {
		me = this;
		building = model("building.obj");
		chevron = model("chevron.obj");
		boblock = model("boblock.obj");
		sweat = model("sweat.obj");
		camera = new Camera3D(list, new V3D(432, 232, 30), new V3D(432, 238, 0), V3D.NEG_Y.clone(), BogusCore.panel, 16f / 9f, ((float) Math.PI) / 4f, 0.5f, 1 << 14);
		camera.clearColor = new ColorF(0.55f, 0.75f, 0.95f, 1);
		hud = new HUD();
		bogus = new DrummingEntity("bogus.obj", 428, 243);
		drummer = new Drummer(438, 243);
		BogusCore.egl.swapCullFace();
		setPhase(START_PHASE, false);
	}

	private static ObjModel model(String name) {
		return ObjModel.get(BogusCore.egl, Global.contentRelative(name), null, null);
	}

	/** Leaves the current phase and enters p. */
	public void setPhase(Phase p, boolean restart) {
		final Phase last = phase;
		if ( last != null ) last.leave();
		phase = p;
		p.enter(last, restart);
	}

	public Phase getPhase() {
		return phase;
	}

	/** Enters the phase after the current one. */
	public void nextPhase() {
		setPhase(Phase.values()[phase.ordinal()+1], false);
	}

	/** The phase a failure goes back to. */
	public void setRestartPhase(Phase phase) {
		restartPhase = phase;
	}

	/** Bogus failed: the restart phase is entered again. */
	public void restart() {
		setPhase(restartPhase, true);
	}

	/** Destroys the scene's models and keeps these (already in the list) in their place. */
	public void setModels(List<ModelEntity> models) {
		destroyModels();
		this.models.addAll(models);
	}

	/** Adds one model to the scene's models. */
	public void addModel(ModelEntity m) {
		models.add(m);
	}

	public void destroyModels() {
		for ( ModelEntity m : models ) m.destroy();
		models.clear();
	}

	@Override
	public int getFps() {
		return 60;
	}

	@Override
	public int getSps() {
		return 60;
	}

	@Override
	public void render() {
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
		BogusCore.egl.setDepthTestEnabled(true);
		super.render();
	}

	@Override
	public void completed() {}

	@Override
	public void dispose(boolean isGLThread) {
		if ( me == this ) me = null;
		super.dispose(isGLThread);
	}
}
