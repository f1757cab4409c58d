package mini.hug;

import static bogus.core.Running.gl;
import static bogus.core.Running.press;
import static bogus.core.Running.step;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** HUG in the running program, stepped on the GL thread with the arrow keys fed to Input. */
class HugTest {
	private static byte[] kept;

	/** The program's own save is kept aside: completing the world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.HUG);
		Running.await(() -> Hug.me != null, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads HUG afresh, at its first stage. */
	private static Hug hug() throws InterruptedException {
		return Running.load(World.HUG, Hug.class);
	}

	/** Holds key, step by step, until done holds after a step (at most 300 steps), then lets it go. */
	private static void hold(int key, BooleanSupplier done) {
		press(key, true);
		for (int i = 0; i < 300; i++) {
			step();
			if (done.getAsBoolean())
				break;
		}
		press(key, false);
		assertTrue(done.getAsBoolean());
	}

	/** Walks into b with key until he is asked, a step away with away, and into him again until done. */
	private static void touchTwice(int key, int away, Borgus b, BooleanSupplier done) {
		hold(key, () -> b.asked);
		hold(away, () -> true);
		hold(key, done);
	}

	/** Whether Bogus is at the start, or a step from it (the exit is stepped before him). */
	private static boolean atStart(Hug h) {
		return h.bogus.pos.distance(Hug.START) <= Bogus.SPEED;
	}

	@Test
	void threeStagesThroughTheirExitsToTheMap() throws Exception {
		Hug h = hug();
		assertTrue(gl(() -> {
			hold(VK_RIGHT, () -> h.stage == 1);
			assertTrue(atStart(h));
			// Through the gap over the middle Borgus
			hold(VK_UP, () -> h.bogus.pos.y() <= 171);
			hold(VK_RIGHT, () -> h.bogus.pos.x() >= 640);
			hold(VK_DOWN, () -> h.bogus.pos.y() >= 243);
			hold(VK_RIGHT, () -> h.stage == 2);
			// Over the first column's middle Borgus, then under the second's top one
			hold(VK_UP, () -> h.bogus.pos.y() <= 171);
			hold(VK_RIGHT, () -> h.bogus.pos.x() >= 440);
			hold(VK_DOWN, () -> h.bogus.pos.y() >= 243);
			assertEquals(0, World.HUG.stats.get(Medal.COMPLETION));
			hold(VK_RIGHT, () -> h.stage == 3);
			return true;
		}));
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.HUG.stats.get(Medal.COMPLETION));
	}

	@Test
	void aTouchAfterANoStartsTheStageOver() throws Exception {
		Hug h = hug();
		assertTrue(gl(() -> {
			h.nextStage();
			Borgus no = h.borguses[0], yes = h.borguses[1];
			// The yes in the way is hugged on the second touch, and the stage goes on
			touchTwice(VK_RIGHT, VK_LEFT, yes, () -> yes.hugged);
			assertSame(yes, h.borguses[1]);
			hold(VK_UP, () -> h.bogus.pos.y() <= 100);
			touchTwice(VK_RIGHT, VK_LEFT, no, () -> h.borguses[0] != no);
			assertTrue(h.stage == 1 && atStart(h) && no.isDestroyed());
			for (Borgus b : h.borguses)
				assertFalse(b.asked || b.hugged);
			return true;
		}));
	}

	@Test
	void huggingTheFirstStagesBorgusesSetsSecret() throws Exception {
		Hug h = hug();
		assertTrue(gl(() -> {
			for (Borgus b : h.borguses) {
				assertEquals(0, World.HUG.stats.get("secret"));
				hold(VK_RIGHT, () -> h.bogus.pos.x() >= b.pos.x());
				if (b.pos.y() < h.bogus.pos.y())
					touchTwice(VK_UP, VK_DOWN, b, () -> b.hugged);
				else
					touchTwice(VK_DOWN, VK_UP, b, () -> b.hugged);
			}
			return World.HUG.stats.get("secret") == 1;
		}));
	}
}
