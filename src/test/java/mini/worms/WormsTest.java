package mini.worms;

import static bogus.core.Running.gl;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import owg.util.Calc;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** The world in the running program: Borgus deals and takes back worms, couples are judged, three levels lead through two breakups to the ending and the map. */
class WormsTest {
	private static final Phase[] LEVELS = {Phase.LEVEL1, Phase.LEVEL2, Phase.LEVEL3};
	private static final int[] COUPLES = {3, 4, 5};

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 2400 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	/** Clicks (x, y) of the 864 x 486 screen, then waits until done holds. */
	private static void click(double x, double y, Supplier<Boolean> done) throws InterruptedException {
		gl(() -> {
			Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486d);
			int px = r.x + (int) (x * r.width / 864), py = r.y + (int) (y * r.height / 486);
			Input.INSTANCE.mouseMoved(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false));
			Input.INSTANCE.mousePressed(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_PRESSED, 0, 0, px, py, 1, false, 1));
			Input.INSTANCE.mouseReleased(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_RELEASED, 0, 0, px, py, 1, false, 1));
			return null;
		});
		await(() -> gl(done));
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Worm> deck() throws ReflectiveOperationException {
		var f = Borgus.class.getDeclaredField("worms");
		f.setAccessible(true);
		return (ArrayList<Worm>) f.get(Worms.me.borgus);
	}

	/** Pairs the worms greedily by the rule of p. */
	private static List<Worm[]> pairs(List<Worm> deck, Phase p) {
		List<Worm> left = new ArrayList<>(deck);
		List<Worm[]> out = new ArrayList<>();
		while (!left.isEmpty()) {
			Worm a = left.remove(0);
			for (Worm b : left)
				if (a.suits(b, p)) {
					left.remove(b);
					out.add(new Worm[] {a, b});
					break;
				}
		}
		return out;
	}

	/** Clicks Borgus's face (drawing or discarding) until the hand holds w. */
	private static void drawUntil(Worm w) throws InterruptedException {
		Worms m = Worms.me;
		while (gl(() -> m.mouse.worm) != w) {
			boolean had = gl(m.mouse::hasWorm);
			click(m.borgus.x, m.borgus.y, () -> m.mouse.hasWorm() != had);
		}
	}

	private static void put(Couples.Slot s, Worm w) throws InterruptedException {
		drawUntil(w);
		click(s.x, s.y, () -> s.worm == w);
	}

	@Test
	void rulesTightenByLevel() {
		// Pink, spotted, shy, likes silly
		Worm a = new Worm(0, 1, 0, 2);
		assertTrue(a.suits(new Worm(0, 2, 3, 3), Phase.LEVEL1));
		assertFalse(a.suits(new Worm(1, 1, 2, 0), Phase.LEVEL1));
		Worm silly = new Worm(0, 2, 2, 0);
		assertTrue(a.suits(silly, Phase.LEVEL2) && silly.suits(a, Phase.LEVEL2));
		assertFalse(a.suits(new Worm(0, 1, 2, 1), Phase.LEVEL2));
		assertFalse(a.suits(silly, Phase.LEVEL3));
		assertTrue(a.suits(new Worm(0, 1, 2, 0), Phase.LEVEL3));
		// Each deck holds its level's couples and two worms more
		Worms w = new Worms();
		for (int i = 0; i < 3; i++) {
			w.phase = LEVELS[i];
			ArrayList<Worm> deck = w.generateWorms();
			assertEquals(COUPLES[i] * 2 + 2, deck.size());
			assertTrue(pairs(deck, LEVELS[i]).size() >= COUPLES[i]);
		}
	}

	@Test
	void threeLevelsToTheMap() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			Running.start(World.WORMS);
			await(() -> BogusCore.getMinigame() instanceof Worms && Worms.me != null && Worms.me.borgus != null);
			Worms m = Worms.me;

			// Drawing takes the front worm; discarding puts it at the back
			ArrayList<Worm> deck = gl(() -> { try { return deck(); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); } });
			Worm first = gl(() -> deck.get(0));
			int n = gl(deck::size);
			click(m.borgus.x, m.borgus.y, () -> m.mouse.worm == first);
			assertEquals(n - 1, (int) gl(deck::size));
			click(m.borgus.x, m.borgus.y, () -> !m.mouse.hasWorm());
			assertSame(first, gl(() -> deck.get(n - 1)));

			// Two colours make no couple: judged, it stays open; a slot's worm goes back to the hand
			Worm pink = new Worm(0, 0, 0, 0), green = new Worm(1, 0, 0, 0);
			gl(() -> deck.addAll(0, List.of(pink, green)));
			Couples c = m.couples;
			put(c.slots[0], pink);
			put(c.slots[1], green);
			assertFalse(c.formed[0]);
			click(c.slots[1].x, c.slots[1].y, () -> m.mouse.worm == green && c.slots[1].worm == null);

			// Each level played to its end by the pairs of its deck
			for (int i = 0; i < 3; i++) {
				Phase p = LEVELS[i];
				await(() -> gl(() -> m.phase == p && m.borgus != null));
				Couples cs = m.couples;
				List<Worm> all = gl(() -> {
					List<Worm> l = new ArrayList<>();
					try { l.addAll(deck()); } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
					for (Couples.Slot s : cs.slots) if (s.worm != null) l.add(s.worm);
					if (m.mouse.worm != null) l.add(m.mouse.worm);
					return l;
				});
				List<Worm[]> pairs = pairs(all, p);
				for (int k = 0; k < COUPLES[i]; k++) {
					// Clears the slots of a couple left open
					for (int s = 0; s < 2; s++) {
						Couples.Slot slot = cs.slots[k * 2 + s];
						if (gl(() -> slot.worm) != null) {
							drawUntil(null);
							click(slot.x, slot.y, () -> slot.worm == null);
						}
					}
					put(cs.slots[k * 2], pairs.get(k)[0]);
					put(cs.slots[k * 2 + 1], pairs.get(k)[1]);
					assertTrue(cs.formed[k]);
				}
				// The last couple completes the level: a breakup, or after the third the ending
				if (i < 2)
					await(() -> gl(() -> m.phase == Phase.BREAKUP && m.couples == null));
			}
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.WORMS.stats.get(Medal.COMPLETION));
		} finally {
			Running.restoreSave(kept);
		}
	}
}
