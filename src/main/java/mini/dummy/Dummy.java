package mini.dummy;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import owg.util.opengl.ColorF;

/**
 * The DUMMY world: an empty minigame that loads, steps and clears the screen, nothing else.
 */
public class Dummy implements MinigameBase {

	@Override
	public void init() {
	}

	@Override
	public CoreParams getCoreParams() {
		return new CoreParams();
	}

	@Override
	public void step() {
	}

	@Override
	public void render() {
		BogusCore.egl.clearScreen(ColorF.BLACK);
	}

	@Override
	public void dispose(boolean isGLThread) {
	}

	@Override
	public void completed() {
	}

	@Override
	public PauseManager getPauseManager() {
		return null;
	}
}
