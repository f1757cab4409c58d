package mini.casino;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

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
	private static final File SAVE = new File("res/save/save.bogus");
	private static byte[] kept;

	/** The program's own save is kept aside: completing a world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = SAVE.exists() ? Files.readAllBytes(SAVE.toPath()) : null;
		Field f = BogusCore.class.getDeclaredField("startWorld");
		f.setAccessible(true);
		f.set(null, World.MAP);
		SwingUtilities.invokeAndWait(BogusMkII::new);
		await(() -> BogusCore.getMinigame() instanceof WorldMap);
	}

	@AfterAll
	static void restore() throws Exception {
		if (kept != null)
			Files.write(SAVE.toPath(), kept);
		else
			SAVE.delete();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 120000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	/** Runs r on the GL thread between two frames, so the animator steps nothing meanwhile. */
	private static boolean onGL(BooleanSupplier r) {
		boolean[] out = new boolean[1];
		BogusCore.getCanvas().invoke(true, d -> out[0] = r.getAsBoolean());
		return out[0];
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
		await(() -> onGL(() -> Casino.me != null && BogusCore.getMinigame() == Casino.me));
		assertTrue(onGL(() -> {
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
		assertTrue(onGL(() -> {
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
		assertTrue(onGL(() -> {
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
