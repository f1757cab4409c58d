package mini.shepherd;

import static bogus.core.Running.*;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.stream.IntStream;

import mini.shepherd.Dassdogg.State;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.euclidian.V2D;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** THE GOOD SHEPHERD in the running program, stepped on the GL thread with WASD, R and the mouse buttons fed to Input. */
class ShepherdTest {
	private static byte[] kept;

	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.SHEPHERD);
		await(() -> BogusCore.getMinigame() instanceof Shepherd, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads SHEPHERD afresh. */
	private static Shepherd shepherd() throws InterruptedException {
		return Running.load(World.SHEPHERD, Shepherd.class);
	}

	/** Walks Bogus with WASD to (x, y). On the GL thread. */
	private static void walkTo(double x, double y) {
		V2D p = Shepherd.me.bogus.pos;
		for (int i = 0; i < 300 && (Math.abs(x - p.x()) > 2 || Math.abs(y - p.y()) > 2); i++) {
			press(KeyEvent.VK_D, x - p.x() > 2);
			press(KeyEvent.VK_A, x - p.x() < -2);
			press(KeyEvent.VK_S, y - p.y() > 2);
			press(KeyEvent.VK_W, y - p.y() < -2);
			step();
		}
		for (int k : new int[] { KeyEvent.VK_D, KeyEvent.VK_A, KeyEvent.VK_S, KeyEvent.VK_W })
			press(k, false);
	}

	/** A click of the button at (x, y). On the GL thread. */
	private static void click(int button, double x, double y) {
		mouse(MouseEvent.MOUSE_PRESSED, button, x, y);
		step();
		mouse(MouseEvent.MOUSE_RELEASED, button, x, y);
		step();
	}

	/** R pressed and released. On the GL thread. */
	private static void recite() {
		press(KeyEvent.VK_R, true);
		step();
		press(KeyEvent.VK_R, false);
	}

	/** Bogus walks up beside d and clicks it with the button. On the GL thread. */
	private static void take(int button, Dassdogg d) {
		walkTo(d.pos.x() - 40, d.pos.y());
		click(button, d.pos.x(), d.pos.y());
	}

	@Test
	void theFlockCarriedIntoThePenIsAGoodDay() throws Exception {
		Shepherd s = shepherd();
		assertTrue(gl(() -> {
			Dassdogg[] flock = s.getAllIndividuals(Dassdogg.class);
			for (int i = 0; i < flock.length; i += 2) {
				walkTo(500, 243);
				recite();
				take(MouseEvent.BUTTON1, flock[i]);
				take(MouseEvent.BUTTON3, flock[i + 1]);
				assertArrayEquals(new Dassdogg[] { flock[i], flock[i + 1] }, s.bogus.hands);
				walkTo(144, 243);
				click(MouseEvent.BUTTON1, 144, 243);
				click(MouseEvent.BUTTON3, 144, 243);
			}
			return s.count(State.PENNED) == Shepherd.FLOCK && s.over;
		}));
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.SHEPHERD.stats.get(Medal.COMPLETION));
		assertEquals(1, World.SHEPHERD.stats.get("good"));
	}

	@Test
	void aHandHoldsOneDassdogg() throws Exception {
		Shepherd s = shepherd();
		gl(() -> {
			Dassdogg[] flock = s.getAllIndividuals(Dassdogg.class);
			Dassdogg a = flock[0], b = flock[1];
			walkTo(500, 243);
			recite();
			take(MouseEvent.BUTTON1, a);
			assertSame(a, s.bogus.hands[0]);
			assertEquals(State.HELD, a.state);
			// The full left hand puts a down where Bogus stands instead of taking b
			take(MouseEvent.BUTTON1, b);
			assertNull(s.bogus.hands[0]);
			assertEquals(State.WANDERING, a.state);
			assertEquals(s.bogus.pos, a.pos);
			assertEquals(State.WANDERING, b.state);
			click(MouseEvent.BUTTON3, b.pos.x(), b.pos.y());
			assertSame(b, s.bogus.hands[1]);
			// Held in the right hand as he walks
			walkTo(400, 300);
			assertEquals(s.bogus.pos.x() + 20, b.pos.x(), 1e-9);
		});
	}

	@Test
	void aVerseStopsTheWanderingNearBogus() throws Exception {
		Shepherd s = shepherd();
		gl(() -> {
			Dassdogg[] flock = s.getAllIndividuals(Dassdogg.class);
			walkTo(360, 243);
			V2D[] was = new V2D[flock.length];
			// Within hearing (1) or out of it (-1); one within a step of its edge is left out (0)
			int[] near = new int[flock.length];
			for (int i = 0; i < flock.length; i++)
				near[i] = (int) Math.signum(Math.round(Bogus.VERSE - flock[i].pos.distance(s.bogus.pos)));
			assertTrue(IntStream.of(near).max().getAsInt() == 1 && IntStream.of(near).min().getAsInt() == -1);
			recite();
			for (int i = 0; i < flock.length; i++)
				was[i] = flock[i].pos.clone();
			for (int t = 0; t < 100; t++)
				step();
			for (int i = 0; i < flock.length; i++)
				assertTrue(near[i] == 0 || (near[i] == 1) == flock[i].pos.equals(was[i]));
			// Until the verse wears off
			for (int t = 0; t < Dassdogg.CALM; t++)
				step();
			for (int i = 0; i < flock.length; i++)
				assertFalse(flock[i].pos.equals(was[i]));
		});
	}

	@Test
	void aDassdoggOffTheFieldIsLost() throws Exception {
		Shepherd s = shepherd();
		gl(() -> {
			Dassdogg d = s.getAllIndividuals(Dassdogg.class)[0];
			d.pos.set(Field.RIGHT - 1, 243);
			d.heading = new V2D(1, 0);
			d.turn = 100;
			step();
			assertEquals(State.WANDERING, d.state);
			for (int t = 0; t < 3; t++)
				step();
			assertEquals(State.LOST, d.state);
			assertEquals(1, s.count(State.LOST));
			// Lost for good: no hand takes it back
			walkTo(Field.RIGHT, 243);
			click(MouseEvent.BUTTON1, d.pos.x(), d.pos.y());
			assertNull(s.bogus.hands[0]);
		});
	}

	@Test
	void theEndSetsGoodOrTerribleAsTheFlockWasKept() throws Exception {
		World.SHEPHERD.stats.set("good", 0);
		World.SHEPHERD.stats.set("terrible", 0);
		Shepherd s = shepherd();
		// One penned, the rest lost: neither
		gl(() -> {
			Dassdogg[] flock = s.getAllIndividuals(Dassdogg.class);
			flock[0].putDown(new V2D(144, 243));
			for (int i = 1; i < flock.length - 1; i++)
				flock[i].pos.set(0, 0);
			step();
			assertEquals(1, s.count(State.PENNED));
			assertFalse(s.over);
			flock[flock.length - 1].pos.set(0, 0);
			step();
			assertTrue(s.over);
		});
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(0, World.SHEPHERD.stats.get("good"));
		assertEquals(0, World.SHEPHERD.stats.get("terrible"));
		// All lost: terrible
		Shepherd t = shepherd();
		gl(() -> {
			for (Dassdogg d : t.getAllIndividuals(Dassdogg.class))
				d.pos.set(0, 0);
			step();
			assertTrue(t.over);
		});
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(0, World.SHEPHERD.stats.get("good"));
		assertEquals(1, World.SHEPHERD.stats.get("terrible"));
	}
}
