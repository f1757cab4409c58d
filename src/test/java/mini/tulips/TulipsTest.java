package mini.tulips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.userInput.Input;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import owg.util.Calc;
import owg.util.euclidian.V2D;

import world.World;
import world.map.WorldMap;

/**
 * In the running program, by keys and mouse: Bobuck walks, skips faster holding Space, and walked
 * to Gregg wins; the photo then ends on the map with "You Won".
 */
class TulipsTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 2400 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static void key(int code) throws Exception {
		Running.key(code, KeyEvent.KEY_PRESSED);
	}

	/** Moves the mouse across the window so that the camera looks from Bobuck towards p. */
	private static void look(Bobuck b, V2D p) throws Exception {
		double yaw = Math.atan2(p.y() - b.pos.y(), p.x() - b.pos.x());
		Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486d);
		int x = r.x + (int) Math.round(r.width * (.5 + yaw / (2 * Math.PI)));
		SwingUtilities.invokeAndWait(() -> Input.INSTANCE.mouseMoved(
				new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, r.y + r.height / 2, 0, false)));
	}

	/** Bobuck's position and the step count, taken together between two steps. */
	private static double[] at(Tulips t, Bobuck b) {
		double[] s = new double[3];
		BogusCore.getCanvas().invoke(true, d -> {
			b.pos.toDouble(s, 0);
			s[2] = t.currentStep;
			return true;
		});
		return s;
	}

	@Test
	void bobuckSkipsAndIsWalkedToGreggForTheWin() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			SwingUtilities.invokeAndWait(BogusMkII::new);
			await(() -> BogusCore.getMinigame() != null);
			BogusCore.loadMinigame(World.TULIPS);
			await(() -> BogusCore.getMinigame() instanceof Tulips m && m.getIndividual(Gregg.class) != null);
			Tulips t = (Tulips) BogusCore.getMinigame();
			java.lang.reflect.Field f = Tulips.class.getDeclaredField("bobuck");
			f.setAccessible(true);
			Bobuck b = (Bobuck) f.get(t);
			Gregg g = t.getIndividual(Gregg.class);

			// W walks him where the camera looks, WALK a step; with Space he skips, SKIP a step, and all blooms are redrawn
			look(b, g.pos);
			key(KeyEvent.VK_W);
			for (double speed : new double[] { Bobuck.WALK, Bobuck.SKIP }) {
				double[] a = at(t, b);
				await(() -> at(t, b)[2] >= a[2] + 5);
				double[] z = at(t, b);
				assertEquals(speed, Math.hypot(z[0] - a[0], z[1] - a[1]) / (z[2] - a[2]), 1e-6);
				assertEquals(speed == Bobuck.SKIP, b.shouldUpdateBloom());
				key(KeyEvent.VK_SPACE);
			}

			// Steered after Gregg, he reaches him: the photo, then the map with the win
			for (int i = 0; i < 1200 && !t.hasKey(Ending.class); i++) {
				look(b, g.pos);
				Thread.sleep(100);
			}
			assertTrue(t.hasKey(Ending.class));
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertTrue(World.TULIPS.getMedals()[0].isUnlocked());
		} finally {
			Running.restoreSave(kept);
		}
	}

	@Test
	void repeatedAnimStartsAgainAtItsFirstFrame() throws Exception {
		// Frames 1 to 4 at .2 a step, as Bobuck walks: after 22 steps it is .4 into frame 1 again
		Anim walk = new Anim(1, 4, () -> .2, .5f, Anim.REPEAT);
		java.lang.reflect.Method step = Anim.class.getDeclaredMethod("step");
		step.setAccessible(true);
		for (int i = 0; i < 22; i++)
			step.invoke(walk);
		assertEquals(.4, walk.getProgress(), 1e-4);
	}
}
