package mini.casino;

import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

public class Casino implements MinigameBase {
	public static double WARNING_MAX;
	public static Casino me;
	public Bogus bogus;
	public Casino() { throw new UnsupportedOperationException("not written yet: [casino]"); }
	@Override public void init() { throw new UnsupportedOperationException("not written yet: [casino]"); }
	@Override public CoreParams getCoreParams() { throw new UnsupportedOperationException("not written yet: [casino]"); }
	@Override public void step() { throw new UnsupportedOperationException("not written yet: [casino]"); }
	@Override public void render() { throw new UnsupportedOperationException("not written yet: [casino]"); }
	@Override public void dispose(boolean isGLThread) { throw new UnsupportedOperationException("not written yet: [casino]"); }
	@Override public void completed() { throw new UnsupportedOperationException("not written yet: [casino]"); }
	@Override public PauseManager getPauseManager() { throw new UnsupportedOperationException("not written yet: [casino]"); }
}
