package mini.loan;

import static bogus.core.Running.*;
import static java.awt.event.KeyEvent.VK_A;
import static java.awt.event.KeyEvent.VK_D;
import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.Calc;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** ICE CREAM LOANS in the running program, stepped on the GL thread with D, A and the left button fed to Input. */
class LoanTest {
	private static byte[] kept;

	/** The program's own save is kept aside: completing the world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.LOAN);
		await(() -> LoanGame.me != null, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads LOAN afresh, at the day's start. */
	private static LoanGame loan() throws InterruptedException {
		return Running.load(World.LOAN, LoanGame.class);
	}

	/** Walks Bogus with D or A until p is well within his reach, the view following him. On the GL thread. */
	private static void walkUpTo(Passer p) {
		LoanGame g = LoanGame.me;
		for (int i = 0; i < 1000 && Math.abs(p.pos.x() - g.bogus.pos.x()) > Bogus.REACH / 2; i++) {
			press(VK_D, p.pos.x() > g.bogus.pos.x());
			press(VK_A, p.pos.x() < g.bogus.pos.x());
			step();
			assertEquals(Calc.limit(g.bogus.pos.x() - 432, 0, LoanGame.LENGTH - 864), g.camera.pos.x());
		}
		press(VK_D, false);
		press(VK_A, false);
	}

	/** A left click on p, where it shows in the view. On the GL thread. */
	private static void click(Passer p) {
		double x = p.pos.x() - LoanGame.me.camera.pos.x(), y = p.pos.y() - Passer.HEIGHT / 2;
		mouse(MOUSE_PRESSED, BUTTON1, x, y);
		step();
		mouse(MOUSE_RELEASED, BUTTON1, x, y);
		step();
	}

	@Test
	void sellingAlongTheStreetMakesTheRentAndWins() throws Exception {
		LoanGame g = loan();
		assertTrue(gl(() -> {
			for (int sold = 1; sold <= LoanGame.RENT / LoanGame.PRICE; sold++) {
				Passer p = Arrays.stream(g.passers).filter(q -> !q.served)
						.min(Comparator.comparingDouble(q -> Math.abs(q.pos.x() - g.bogus.pos.x()))).get();
				walkUpTo(p);
				click(p);
				assertTrue(p.served);
				assertEquals(sold * LoanGame.PRICE, g.money);
			}
			return g.over && g.camera.pos.x() > 0;
		}));
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.LOAN.stats.get(Medal.COMPLETION));
	}

	@Test
	void aPasserByOutOfReachOrServedBuysNothing() throws Exception {
		LoanGame g = loan();
		gl(() -> {
			// Walking right, on the screen but far from Bogus
			Passer p = g.passers[3];
			assertTrue(Math.abs(p.pos.x() - g.bogus.pos.x()) > Bogus.REACH && p.pos.x() < 864 - Passer.HALF);
			click(p);
			assertFalse(p.served);
			assertEquals(0, g.money);
			walkUpTo(p);
			click(p);
			assertTrue(p.served);
			assertEquals(LoanGame.PRICE, g.money);
			click(p);
			assertEquals(LoanGame.PRICE, g.money);
		});
	}

	@Test
	void theDaysEndWithoutTheRentStartsItOver() throws Exception {
		LoanGame g = loan();
		gl(() -> {
			Passer p = g.passers[1];
			walkUpTo(p);
			click(p);
			assertEquals(LoanGame.PRICE, g.money);
			int day = LoanGame.HOURS * LoanGame.HOUR;
			for (int i = 0; i < day && g.time < day - 1; i++)
				step();
			assertEquals(LoanGame.HOURS, g.hour());
			assertEquals(LoanGame.PRICE, g.money);
			step();
			assertEquals(1, g.hour());
			assertEquals(0, g.money);
			assertEquals(Bogus.START, g.bogus.pos.x());
			assertTrue(Arrays.stream(g.passers).noneMatch(q -> q.served));
			assertFalse(g.over);
		});
	}

	@Test
	void theRentMadeInTheTwelfthHourWins() throws Exception {
		World.LOAN.stats.set(Medal.COMPLETION, 0);
		LoanGame g = loan();
		gl(() -> {
			Passer p = g.passers[1];
			walkUpTo(p);
			g.money = LoanGame.RENT - LoanGame.PRICE;
			// The click's two steps are the day's last
			g.time = LoanGame.HOURS * LoanGame.HOUR - 3;
			click(p);
			assertTrue(g.over);
			assertEquals(LoanGame.RENT, g.money);
			step();
			assertEquals(LoanGame.RENT, g.money);
		});
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.LOAN.stats.get(Medal.COMPLETION));
	}
}
