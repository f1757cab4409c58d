package mini.pogo;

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

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** POGO in the running program, stepped on the GL thread with the arrow keys fed to Input. */
class PogoTest {
	/** The way through the palace: where to steer, and the top to land on there (a statue's or a platform's). */
	private static final int[][] ROUTE = {
		{272, 350}, {112, 280}, {220, 170}, {272, 130}, {432, 130}, {592, 130}, {752, 280}, {592, 350}};
	private static byte[] kept;

	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.POGO);
		Running.await(() -> BogusCore.getMinigame() instanceof Pogo, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads POGO afresh, its keys up and its stats cleared. */
	private static Pogo pogo() throws InterruptedException {
		gl(() -> release());
		Pogo p = Running.load(World.POGO, Pogo.class);
		World.POGO.stats.set(Medal.COMPLETION, 0);
		World.POGO.stats.set("deathless", 0);
		return p;
	}

	/** Steps through Bogus's flight to his next landing; returns how high above it he rose. */
	private static double flight(Bogus b) {
		double top = b.pos.y();
		for (int i = 0; i < 300; i++) {
			double vy = b.vy;
			step();
			top = Math.min(top, b.pos.y());
			if (vy > 0 && b.vy < 0)
				return b.pos.y() - top;
		}
		throw new AssertionError("no landing");
	}

	/**
	 * Plays the route with the keys: toward each x while above its top, Up held while it lies
	 * higher than where he last landed, until he lands on that top.
	 */
	private static void playRoute(Bogus b) {
		double landed = b.pos.y();
		int steps = 0;
		for (int[] to : ROUTE) {
			for (boolean there = false; !there;) {
				assertTrue(++steps < 9000, "stuck on the way to " + to[0]);
				boolean steer = b.pos.y() < to[1] && Math.abs(b.pos.x() - to[0]) > 2;
				press(KeyEvent.VK_LEFT, steer && b.pos.x() > to[0]);
				press(KeyEvent.VK_RIGHT, steer && b.pos.x() < to[0]);
				press(KeyEvent.VK_UP, to[1] < landed);
				double vy = b.vy;
				step();
				if (vy > 0 && b.vy < 0)
					there = (landed = b.pos.y()) == to[1];
			}
		}
		release();
	}

	private static void release() {
		press(KeyEvent.VK_LEFT, false);
		press(KeyEvent.VK_RIGHT, false);
		press(KeyEvent.VK_UP, false);
	}

	/** Waits for the map, which shows the world won, and "deathless" as given. */
	private static void awaitWon(int deathless) throws InterruptedException {
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.POGO.stats.get(Medal.COMPLETION));
		assertEquals(deathless, World.POGO.stats.get("deathless"));
	}

	@Test
	void theKeysShatterEveryStatueToTheMap() throws Exception {
		Pogo p = pogo();
		gl(() -> {
			playRoute(p.bogus);
			assertEquals(0, p.getNumIndividuals(Statue.class));
			assertEquals(0, p.deaths);
		});
		awaitWon(1);
	}

	@Test
	void holdingUpBouncesHigher() throws Exception {
		Pogo p = pogo();
		gl(() -> {
			flight(p.bogus);
			double low = flight(p.bogus);
			press(KeyEvent.VK_UP, true);
			// The landing that ends the next flight is made with Up held
			flight(p.bogus);
			double high = flight(p.bogus);
			press(KeyEvent.VK_UP, false);
			assertTrue(high > low + 50, low + " then " + high);
		});
	}

	@Test
	void aFallPutsHimBackAndCostsTheMedal() throws Exception {
		Pogo p = pogo();
		gl(() -> {
			Bogus b = p.bogus;
			// Up the first statue, then off the right of the start into nothing
			press(KeyEvent.VK_UP, true);
			flight(b);
			for (int i = 0; i < 300 && p.getNumIndividuals(Statue.class) == 5; i++) {
				press(KeyEvent.VK_LEFT, b.pos.y() < 350 && b.pos.x() > 272);
				step();
			}
			press(KeyEvent.VK_LEFT, false);
			press(KeyEvent.VK_UP, false);
			press(KeyEvent.VK_RIGHT, true);
			for (int i = 0; i < 600 && p.deaths == 0; i++)
				step();
			press(KeyEvent.VK_RIGHT, false);
			assertEquals(1, p.deaths);
			assertEquals(b.start, b.pos);
			assertEquals(0, b.vy);
			assertEquals(4, p.getNumIndividuals(Statue.class));
			for (Statue s : p.getAllIndividuals(Statue.class))
				s.landed();
		});
		awaitWon(0);
	}

	@Test
	void onlyTheLastStatueWins() throws Exception {
		Pogo p = pogo();
		gl(() -> {
			Statue[] s = p.getAllIndividuals(Statue.class);
			for (int i = 1; i < s.length; i++)
				s[i].landed();
		});
		for (int i = 0; i < 10; i++)
			gl(Running::step);
		assertSame(p, BogusCore.getMinigame());
		assertEquals(0, World.POGO.stats.get(Medal.COMPLETION));
		gl(() -> p.getAllIndividuals(Statue.class)[0].landed());
		awaitWon(1);
	}
}
