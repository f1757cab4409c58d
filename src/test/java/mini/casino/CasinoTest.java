package mini.casino;

import static bogus.core.Running.gl;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

import loc.jail.Jail;

import mini.owg.OwgMinigame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.editor2d.InstanceList;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** CASINO in the running program, stepped on the GL thread with WASD fed to Input. */
class CasinoTest {
	private static byte[] kept;

	/** The program's own save is kept aside: completing a world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(false);
		Running.start(World.MAP);
		await(() -> BogusCore.getMinigame() instanceof WorldMap);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 120000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	private static void key(int code, boolean down) {
		Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	private static void step() {
		BogusCore.getMinigame().step();
		Input.step();
	}

	/** Loads CASINO afresh and steps until Bogus has walked in. */
	private static Casino casino() throws InterruptedException {
		BogusCore.loadMinigame(World.CASINO);
		await(() -> gl(() -> Casino.me != null && BogusCore.getMinigame() == Casino.me));
		assertTrue(gl(() -> {
			for (int i = 0; i < 100 && Casino.me.state.disablePlayerMovement; i++)
				step();
			return !Casino.me.state.disablePlayerMovement;
		}));
		return Casino.me;
	}

	/** Walks Bogus with the keys to (x, y), y first. */
	private static void walkTo(double x, double y) {
		Bogus b = Casino.me.bogus;
		for (int i = 0; i < 300 && Math.abs(y - b.pos.y()) > 2; i++) {
			key(KeyEvent.VK_S, y > b.pos.y());
			key(KeyEvent.VK_W, y < b.pos.y());
			step();
		}
		key(KeyEvent.VK_S, false);
		key(KeyEvent.VK_W, false);
		for (int i = 0; i < 300 && Math.abs(x - b.pos.x()) > 2; i++) {
			key(KeyEvent.VK_D, x > b.pos.x());
			key(KeyEvent.VK_A, x < b.pos.x());
			step();
		}
		key(KeyEvent.VK_D, false);
		key(KeyEvent.VK_A, false);
	}

	/** From below, W held until the machine tips. */
	private static void tip(Slot m) {
		walkTo(m.pos.x(), 440);
		key(KeyEvent.VK_W, true);
		for (int i = 0; i < 100 && !m.tipped; i++)
			step();
		key(KeyEvent.VK_W, false);
	}

	/** Bottom row first, left to right, then the top row: each column is free once its front one lies. */
	private static Slot[] slots() {
		Slot[] s = Casino.me.getAllIndividuals(Slot.class);
		Arrays.sort(s, Comparator.comparingDouble((Slot m) -> -m.pos.y()).thenComparingDouble(m -> m.pos.x()));
		return s;
	}

	private static boolean hasExit() {
		try {
			Field f = OwgMinigame.class.getDeclaredField("list");
			f.setAccessible(true);
			return Arrays.stream(((InstanceList) f.get(Casino.me)).toArray()).anyMatch(e -> e instanceof Exit);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	void tippingTo1717SpawnsTheExitThatWins() throws Exception {
		Casino c = casino();
		assertTrue(gl(() -> {
			State s = c.state;
			for (Slot m : slots()) {
				assertFalse(hasExit());
				tip(m);
				assertTrue(m.tipped);
				// He waits until the warning has cooled down to nothing
				for (int i = 0; i < 400 && s.warn > 0; i++)
					step();
				assertEquals(0, s.warn);
			}
			assertTrue(s.gotMoney && s.money >= 1717 && hasExit() && !s.arrested);
			walkTo(c.bogus.start.x(), c.bogus.start.y());
			step();
			return true;
		}));
		await(() -> BogusCore.getMinigame() instanceof WorldMap);
		assertEquals(1, World.CASINO.stats.get(Medal.COMPLETION));
	}

	@Test
	void tippingInARowIsArrestedIntoJail() throws Exception {
		Casino c = casino();
		double before = World.JAIL.stats.get("sentence");
		assertTrue(gl(() -> {
			Slot[] s = slots();
			for (int i = 0; i < s.length && !c.state.arrested; i++)
				tip(s[i]);
			return c.state.arrested && c.state.disablePlayerMovement && c.state.warn >= Casino.WARNING_MAX;
		}));
		assertEquals(before + 30, World.JAIL.stats.get("sentence"));
		// The alarm's exception takes the core to the jail, where the sentence runs down
		await(() -> Jail.me != null && BogusCore.getMinigame() == Jail.me);
		await(() -> World.JAIL.stats.get("sentence") < before + 30);
	}
}
