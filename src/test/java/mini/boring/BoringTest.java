package mini.boring;

import static bogus.core.Running.gl;
import static bogus.core.Running.press;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.opengl.ColorF;

import world.Global;
import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** BORING and FUN in the running program, stepped on the GL thread with a key held in Input. */
class BoringTest {
	private static byte[] kept;

	/** The program's own save is kept aside: completing a world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.BORING);
		Running.await(() -> Boring.me != null, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads w afresh. */
	private static Boring load(World w) throws InterruptedException {
		Boring b = Running.load(w, Boring.class);
		assertEquals(w, Global.currentWorld);
		return b;
	}

	/**
	 * Holds a key until Bogus reaches the end, the view following him, and waits for the map to
	 * show w won; returns the background colours (ARGB) seen on the way.
	 */
	private static Set<Integer> walk(World w) throws InterruptedException {
		Boring b = load(w);
		Set<Integer> seen = new HashSet<>();
		assertTrue(gl(() -> {
			press(KeyEvent.VK_B, true);
			for (int i = 0; i < 1000 && b.bogus.pos.x() < Bogus.END; i++) {
				step();
				assertEquals(Math.max(0, Math.min(b.bogus.pos.x() - 432, Boring.LENGTH - 864)), b.camera.pos.x());
				seen.add(b.camera.clearColor.getARGB());
			}
			press(KeyEvent.VK_B, false);
			return b.bogus.pos.x() == Bogus.END;
		}));
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, w.stats.get(Medal.COMPLETION));
		return seen;
	}

	@Test
	void boringIsWalkedToItsEndInGrey() throws Exception {
		assertEquals(Set.of(ColorF.GRAY.getARGB()), walk(World.BORING));
	}

	@Test
	void funIsWalkedToItsEndInChangingColours() throws Exception {
		assertEquals(0, World.FUN.stats.get(Medal.COMPLETION));
		assertTrue(walk(World.FUN).size() > 100);
	}

	@Test
	void withNoKeyHeldHeStays() throws Exception {
		Boring b = load(World.BORING);
		assertTrue(gl(() -> {
			double x = b.bogus.pos.x();
			for (int i = 0; i < 60; i++)
				step();
			assertEquals(x, b.bogus.pos.x());
			press(KeyEvent.VK_B, true);
			step();
			press(KeyEvent.VK_B, false);
			step();
			return b.bogus.pos.x() == x + Bogus.SPEED;
		}));
	}
}
