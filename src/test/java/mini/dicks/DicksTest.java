package mini.dicks;

import static bogus.core.Running.gl;
import static bogus.core.Running.mouse;
import static bogus.core.Running.step;
import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** WHITTLIN' in the running program: cuts dragged and gifts clicked with the left button fed to Input, stepped on the GL thread. */
class DicksTest {
	private static byte[] kept;

	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.DICKS);
		Running.await(() -> Dicks.me != null, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads the world afresh, not yet won. */
	private static Dicks dicks() throws InterruptedException {
		World.DICKS.stats.set(Medal.COMPLETION, 0);
		return Running.load(World.DICKS, Dicks.class);
	}

	/** Points of a circle of radius 50 on the plank, from its top round by the given degrees. */
	private static double[] arc(int degrees) {
		double[] xy = new double[2 * (degrees / 15 + 1)];
		for (int i = 0; i < xy.length; i += 2) {
			double a = Math.toRadians(i / 2 * 15);
			xy[i] = Plank.X + 50 * Math.sin(a);
			xy[i + 1] = Plank.Y - 50 * Math.cos(a);
		}
		return xy;
	}

	/** Presses the left button at the first point, moves through the others and lets go, a step at each. */
	private static void drag(double... xy) {
		mouse(MOUSE_PRESSED, BUTTON1, xy[0], xy[1]);
		step();
		for (int i = 2; i < xy.length; i += 2) {
			mouse(MOUSE_MOVED, BUTTON1, xy[i], xy[i + 1]);
			step();
		}
		mouse(MOUSE_RELEASED, BUTTON1, xy[xy.length - 2], xy[xy.length - 1]);
		step();
	}

	/** Steps until a citizen with empty arms is well on the screen, and clicks on him. */
	private static Citizen click() {
		Citizen c = null;
		for (int i = 0; i < 1000 && c == null; i++) {
			step();
			c = Arrays.stream(Dicks.me.getAllIndividuals(Citizen.class)).filter(z -> z.sculpture == null && z.pos.x() > 40 && z.pos.x() < 824)
					.findFirst().orElse(null);
		}
		mouse(MOUSE_PRESSED, BUTTON1, c.pos.x(), c.pos.y() - Citizen.H / 2);
		mouse(MOUSE_RELEASED, BUTTON1, c.pos.x(), c.pos.y() - Citizen.H / 2);
		step();
		return c;
	}

	/** A closed cut, then a click on a citizen: the sculpture goes from the hand to him. */
	private static boolean cutAndGive(Dicks d) {
		drag(arc(360));
		if (d.held == null)
			return false;
		var s = d.held;
		return click().sculpture == s && d.held == null;
	}

	@Test
	void fiveSculpturesCutAndGivenWin() throws Exception {
		Dicks d = dicks();
		for (int i = 1; i <= Dicks.GIFTS; i++) {
			assertTrue(gl(() -> cutAndGive(d)));
			assertEquals(i, d.given);
		}
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.DICKS.stats.get(Medal.COMPLETION));
	}

	@Test
	void anOpenCutMakesNoSculpture() throws Exception {
		Dicks d = dicks();
		// Three quarters of the circle end 70 px from the start
		assertTrue(gl(() -> {
			drag(arc(270));
			return d.held == null;
		}));
	}

	@Test
	void emptyHandsGiveNothing() throws Exception {
		Dicks d = dicks();
		assertTrue(gl(() -> click().sculpture == null && d.given == 0));
	}

	@Test
	void theFifthGiftWins() throws Exception {
		Dicks d = dicks();
		d.given = Dicks.GIFTS - 2;
		assertTrue(gl(() -> cutAndGive(d)));
		long at = d.currentStep;
		Running.await(() -> d.currentStep > at + 10, 10000);
		assertSame(d, BogusCore.getMinigame());
		assertEquals(0, World.DICKS.stats.get(Medal.COMPLETION));
		assertTrue(gl(() -> cutAndGive(d)));
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.DICKS.stats.get(Medal.COMPLETION));
	}
}
