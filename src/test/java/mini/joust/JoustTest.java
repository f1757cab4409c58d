package mini.joust;

import static bogus.core.Running.await;
import static bogus.core.Running.gl;
import static bogus.core.Running.press;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.event.KeyEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.Calc;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** JOUST in the running program, stepped on the GL thread with the keys fed to Input. */
class JoustTest {
	private static byte[] kept;

	/** The program's own save is kept aside: completing a world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.JOUST);
		await(() -> Joust.me != null, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads JOUST afresh, not yet won, and waits for the new one. */
	private static Joust joust() throws InterruptedException {
		World.JOUST.stats.set(Medal.COMPLETION, 0);
		return Running.load(World.JOUST, Joust.class);
	}

	/** Rival r and Bogus at rest in the open air at the top middle, Bogus dy above r (below, if negative). */
	private static void place(Joust j, Rival r, double dy) {
		r.pos.set(432, 100);
		j.bogus.pos.set(432, 100 - dy);
		r.vx = r.vy = j.bogus.vx = j.bogus.vy = 0;
	}

	/** Then the map follows, with the world won. */
	private static void won() throws InterruptedException {
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.JOUST.stats.get(Medal.COMPLETION));
	}

	/** How far right of Bogus rival r is, the shorter way round. */
	private static double dx(Joust j, Rival r) {
		return Calc.cyclic(r.pos.x() - j.bogus.pos.x() + 432, 864) - 432;
	}

	@Test
	void flappingAndSteeringBogusUnseatsTheRivalsAndWins() throws Exception {
		Joust j = joust();
		int[] flap = { KeyEvent.VK_A, KeyEvent.VK_S, KeyEvent.VK_D };
		assertTrue(gl(() -> {
			Bogus b = j.bogus;
			for (int i = 0; i < 20000 && j.getNumIndividuals(Rival.class) > 0; i++) {
				// He goes for the highest rival, keeping 100 to the side of any rival over him
				Rival t = null, over = null;
				for (Rival r : j.getAllIndividuals(Rival.class)) {
					if (t == null || r.pos.y() < t.pos.y())
						t = r;
					if (r.pos.y() < b.pos.y() && Math.abs(dx(j, r)) < 100)
						over = r;
				}
				double dx = dx(j, t), above = t.pos.y() - b.pos.y();
				double vx = (over == null ? dx : dx(j, over) - Math.copySign(100, dx(j, over))) / 8 + t.vx;
				press(KeyEvent.VK_RIGHT, b.vx < vx);
				press(KeyEvent.VK_LEFT, b.vx > vx);
				// He climbs to 60 over it, and drops on it; a key is pressed one step and released the next
				press(flap[i / 2 % 3], i % 2 == 0 && b.vy > -1 && (over != null || above < 60 && Math.abs(dx) > 12));
				step();
			}
			press(KeyEvent.VK_RIGHT, false);
			press(KeyEvent.VK_LEFT, false);
			return j.getNumIndividuals(Rival.class) == 0;
		}));
		won();
	}

	@Test
	void fromAboveBogusUnseatsARivalFromBelowHeIsUnseatedAndTheJoustStartsOver() throws Exception {
		Joust j = joust();
		Rival[] r = gl(() -> j.getAllIndividuals(Rival.class));
		assertEquals(3, r.length);
		assertEquals(2, (int) gl(() -> {
			place(j, r[0], 20);
			step();
			return j.getNumIndividuals(Rival.class);
		}));
		assertTrue(r[0].isDestroyed());
		double[] after = gl(() -> {
			place(j, r[1], -20);
			step();
			return new double[] { j.getNumIndividuals(Rival.class), j.bogus.pos.x(), j.bogus.pos.y() };
		});
		// All three back, new ones, and Bogus at his start on the floor
		assertArrayEquals(new double[] { 3, 432, 456 }, after);
		assertTrue(r[1].isDestroyed() && r[2].isDestroyed());
	}

	@Test
	void theLastRivalUnseatedWins() throws Exception {
		Joust j = joust();
		assertTrue(gl(() -> {
			Rival[] r = j.getAllIndividuals(Rival.class);
			for (int i = 0; i < 2; i++) {
				place(j, r[i], 20);
				step();
			}
			return j.getNumIndividuals(Rival.class) == 1;
		}));
		// Two out is not yet won
		for (int i = 0; i < 10; i++)
			gl(() -> step());
		assertSame(j, BogusCore.getMinigame());
		assertEquals(0, World.JOUST.stats.get(Medal.COMPLETION));
		gl(() -> {
			place(j, j.getIndividual(Rival.class), 20);
			step();
		});
		won();
	}
}
