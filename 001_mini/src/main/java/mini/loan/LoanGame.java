package mini.loan;

import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

public class LoanGame implements MinigameBase {
	public LoanGame() { throw new UnsupportedOperationException("not written yet: [shell]"); }
	@Override public void init() { throw new UnsupportedOperationException("not written yet: [shell]"); }
	@Override public CoreParams getCoreParams() { throw new UnsupportedOperationException("not written yet: [shell]"); }
	@Override public void step() { throw new UnsupportedOperationException("not written yet: [shell]"); }
	@Override public void render() { throw new UnsupportedOperationException("not written yet: [shell]"); }
	@Override public void dispose(boolean isGLThread) { throw new UnsupportedOperationException("not written yet: [shell]"); }
	@Override public void completed() { throw new UnsupportedOperationException("not written yet: [shell]"); }
	@Override public PauseManager getPauseManager() { throw new UnsupportedOperationException("not written yet: [shell]"); }
}
