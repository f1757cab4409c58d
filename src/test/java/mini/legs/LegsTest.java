package mini.legs;

import static bogus.core.Running.await;
import static bogus.core.Running.gl;
import static bogus.core.Running.press;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.euclidian.V2D;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** LEGS and ICELEGS in the running program, stepped on the GL thread with the arrow keys and Space fed to Input. */
class LegsTest {
	private static byte[] kept;

	/** The program's own save is kept aside: completing a world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.LEGS);
		await(() -> BogusCore.getMinigame() instanceof Legs, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads w afresh and waits for its new Legs. */
	private static Legs play(World w) throws InterruptedException {
		return Running.load(w, Legs.class);
	}

	private static void step(int n) {
		for (int i = 0; i < n; i++)
			Running.step();
	}

	/** The key held down for n steps. */
	private static void hold(int code, int n) {
		press(code, true);
		step(n);
		press(code, false);
	}

	/** Right held; Space pressed whenever the lifted foot is ahead of the planted one by at least ahead; until won. */
	private static boolean walk(Legs l, double ahead) {
		Borgus b = l.borgus;
		press(VK_RIGHT, true);
		for (int i = 0; i < 3000 && !l.won; i++) {
			press(VK_SPACE, b.feet[b.lifted].x() - b.feet[1 - b.lifted].x() >= ahead);
			step(1);
		}
		press(VK_RIGHT, false);
		press(VK_SPACE, false);
		return l.won;
	}

	private static void awaitMap(World w) throws InterruptedException {
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, w.stats.get(Medal.COMPLETION));
	}

	@Test
	void legsPicksUpTheCoinsAndBuysAtTheDoor() throws Exception {
		Legs l = play(World.LEGS);
		assertTrue(gl(() -> walk(l, Borgus.REACH - 1) && l.coinsLeft == 0));
		awaitMap(World.LEGS);
	}

	@Test
	void iceLegsIsWalkedToTheRightEdge() throws Exception {
		Legs l = play(World.ICELEGS);
		assertTrue(gl(() -> l.ice && walk(l, Borgus.REACH - 12)));
		awaitMap(World.ICELEGS);
	}

	@Test
	void theLiftedFootStaysWithinReachAndAboveTheFloor() throws Exception {
		Legs l = play(World.LEGS);
		assertTrue(gl(() -> {
			V2D[] f = l.borgus.feet;
			V2D planted = f[0].clone();
			hold(VK_RIGHT, 60);
			assertEquals(Borgus.REACH, f[1].distance(planted), 1e-6);
			hold(VK_UP, 60);
			assertEquals(Borgus.REACH, f[1].distance(planted), 1e-6);
			assertTrue(f[1].y() < Legs.FLOOR - 100);
			hold(VK_DOWN, 60);
			assertEquals(Legs.FLOOR, f[1].y());
			// On wood the planted foot stays put
			assertEquals(planted.x(), f[0].x());
			hold(VK_UP, 5);
			// Space puts the lifted foot down; the other one is bound to it now
			hold(VK_SPACE, 1);
			assertEquals(Legs.FLOOR, f[1].y());
			hold(VK_LEFT, 100);
			assertEquals(f[1].x() - Borgus.REACH, f[0].x(), 1e-6);
			return true;
		}));
	}

	@Test
	void theDoorDoesNothingUntilTheLastCoin() throws Exception {
		Legs l = play(World.LEGS);
		assertTrue(gl(() -> {
			V2D[] f = l.borgus.feet;
			for (double x : Legs.COINS) {
				f[0].set(Legs.DOOR, Legs.FLOOR);
				f[1].set(Legs.RIGHT, Legs.FLOOR);
				step(1);
				assertFalse(l.won);
				f[0].set(x, Legs.FLOOR);
				f[1].set(x + 40, Legs.FLOOR);
				step(1);
			}
			assertEquals(0, l.coinsLeft);
			f[1].set(Legs.DOOR, Legs.FLOOR);
			step(1);
			return l.won;
		}));
		awaitMap(World.LEGS);
	}

	@Test
	void feetSlidingApartOnIceFallAndStartOver() throws Exception {
		Legs l = play(World.ICELEGS);
		assertTrue(gl(() -> {
			Borgus b = l.borgus;
			hold(VK_RIGHT, 10);
			// The planted foot slides away from the lifted one
			assertTrue(b.feet[0].x() < Borgus.START);
			double gap = 0;
			for (int i = 0; i < 200 && b.feet[0].x() != Borgus.START; i++) {
				gap = b.feet[1].x() - b.feet[0].x();
				assertTrue(gap <= Borgus.REACH);
				step(1);
			}
			// He fell as the gap passed the reach, and stands by the couch again
			assertTrue(gap > Borgus.REACH - Borgus.SLIDE);
			assertEquals(Borgus.START + Borgus.GAP, b.feet[1].x());
			return b.lifted == 1 && !l.won;
		}));
	}
}
