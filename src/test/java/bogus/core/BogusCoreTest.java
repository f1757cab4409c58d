package bogus.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bogus.main.BogusMkII;
import bogus.minigame.EndOfMinigameException;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;
import bogus.userInput.Input;

import java.awt.Dimension;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import mini.dummy.Dummy;

import org.junit.jupiter.api.Test;

import world.World;

class BogusCoreTest {

	/** Counts its steps; throws {@link #toThrow} at its next step. */
	static class Probe implements MinigameBase {
		volatile int steps, stepsAtDispose = -1;
		volatile RuntimeException toThrow;

		@Override public void init() {}
		@Override public CoreParams getCoreParams() { return new CoreParams(60, 60, 32, new Dimension(320, 240), true, true); }
		@Override public void step() {
			steps++;
			RuntimeException e = toThrow;
			if (e != null)
				throw e;
		}
		@Override public void render() {}
		@Override public void dispose(boolean isGLThread) { stepsAtDispose = steps; }
		@Override public void completed() {}
		@Override public PauseManager getPauseManager() { return null; }
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(5);
		}
	}

	private static void show(MinigameBase m) {
		BogusCore.getCanvas().invoke(true, d -> {
			BogusCore.loadingCompleted(m);
			return true;
		});
	}

	@Test
	void coreStepsWorldsAndSwitches() throws Exception {
		// The program starts: jobs, canvas, then the loading screen hands the start world over
		BogusCore.startWorld = World.DUMMY;
		SwingUtilities.invokeAndWait(BogusMkII::new);
		await(() -> BogusCore.getMinigame() instanceof Dummy);

		// The core steps its minigame and applies its CoreParams
		Probe a = new Probe();
		show(a);
		await(() -> a.steps > 3);
		assertEquals(new Dimension(320, 240), Input.preferredMouseDimension);

		// A switch asked for from this thread: the probe steps at most once more
		BogusCore.loadMinigame(World.DUMMY);
		int at = a.steps;
		await(() -> a.stepsAtDispose >= 0);
		assertTrue(a.stepsAtDispose - at <= 1);
		await(() -> BogusCore.getMinigame() instanceof Dummy);

		// EndOfMinigameException thrown in a step loads its world; the core runs on
		Probe b = new Probe();
		show(b);
		b.toThrow = new EndOfMinigameException(World.DUMMY);
		await(() -> b.stepsAtDispose >= 0);
		await(() -> BogusCore.getMinigame() instanceof Dummy);
	}
}
