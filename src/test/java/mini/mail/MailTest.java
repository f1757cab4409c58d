package mini.mail;

import static bogus.core.Running.await;
import static bogus.core.Running.gl;
import static bogus.core.Running.mouse;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import mini.mail.Truck.Kind;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/**
 * MAIL in the running program: packages punched open and rejected with clicks fed to Input, on
 * the GL thread between steps. What the truck holds is read first, as the player reads the label.
 */
class MailTest {
	/** The middle of the package in front of Bogus, where the clicks land. */
	private static final int X = 396, Y = 384;
	private static final int BOGUS = Kind.BOGUS.ordinal(), DOGG = Kind.DOGG.ordinal();
	private static byte[] kept;

	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.MAIL);
		await(() -> Mail.me != null && BogusCore.getMinigame() == Mail.me, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads MAIL afresh; its truck once the new world runs. */
	private static Truck truck() throws InterruptedException {
		return Running.load(World.MAIL, Mail.class).truck;
	}

	/** A click of the button at (x, y): pressed in one step, released in the next. */
	private static void click(int button, int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, button, x, y);
		step();
		mouse(MouseEvent.MOUSE_RELEASED, button, x, y);
		step();
	}

	/** The truckload, package by package: those opens takes are punched open and shown, the rest rejected. */
	private static void unload(Truck t, Predicate<Kind> opens) {
		for (int n = t.pile.size(); n > 0; n--) {
			if (!opens.test(t.front())) {
				click(MouseEvent.BUTTON3, X, Y);
				continue;
			}
			for (int i = 0; i < Truck.PUNCHES; i++)
				click(MouseEvent.BUTTON1, X, Y);
			for (int i = 0; i < 100 && t.open; i++)
				step();
		}
	}

	private static double stat(String key) {
		return World.MAIL.stats.get(key);
	}

	@Test
	void bogussFivePunchedOpenWinWhenTheTruckIsEmpty() throws Exception {
		Truck t = truck();
		assertEquals(0, (int) gl(() -> {
			unload(t, k -> k == Kind.BOGUS);
			return t.pile.size();
		}));
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 30000);
		assertEquals(1, World.MAIL.stats.get(Medal.COMPLETION));
	}

	@Test
	void aRejectedPackageIsNotOpened() throws Exception {
		Truck t = truck();
		// A right click beside the package, then on it after one punch short of opening
		int[] r = gl(() -> {
			click(MouseEvent.BUTTON3, 100, 100);
			int missed = t.pile.size();
			for (int i = 1; i < Truck.PUNCHES; i++)
				click(MouseEvent.BUTTON1, X, Y);
			click(MouseEvent.BUTTON3, X, Y);
			return new int[] { missed, t.pile.size(), t.punches, t.open ? 1 : 0, t.opened[BOGUS] + t.opened[DOGG]
					+ t.opened[Kind.MEDAL.ordinal()] + t.opened[Kind.OTHER.ordinal()] };
		});
		assertArrayEquals(new int[] { 30, 29, 0, 0, 0 }, r);
	}

	@Test
	void anEmptyTruckWithoutBogussFiveStartsOver() throws Exception {
		Truck t = truck();
		// Four of Bogus's five opened, all else rejected: a new truckload, none of it opened
		int[] r = gl(() -> {
			unload(t, k -> k == Kind.BOGUS && t.opened[BOGUS] < Kind.BOGUS.count - 1);
			return new int[] { t.pile.size(), (int) t.pile.stream().filter(k -> k == Kind.BOGUS).count(), t.opened[BOGUS] };
		});
		assertArrayEquals(new int[] { 30, 5, 0 }, r);
		Thread.sleep(500);
		assertSame(Mail.me, BogusCore.getMinigame());
	}

	@Test
	void mrsMedallionsPackageAndTwentyDoggsInOneTruckSetTheMedalStats() throws Exception {
		Truck t = truck();
		double[] r = gl(() -> {
			double[] s = new double[5];
			s[0] = stat("mrsmedal");
			// Her package and 19 Doggs opened in the first truck
			unload(t, k -> k == Kind.MEDAL || k == Kind.DOGG && t.opened[DOGG] < Kind.DOGG.count - 1);
			s[1] = stat("mrsmedal");
			s[2] = stat("doggs");
			// All twenty in the next: "doggs" read just before the twentieth opens, and after
			unload(t, k -> {
				if (t.opened[DOGG] == Kind.DOGG.count - 1)
					s[3] = stat("doggs");
				return k == Kind.DOGG;
			});
			s[4] = stat("doggs");
			return s;
		});
		assertArrayEquals(new double[] { 0, 1, 0, 0, 1 }, r);
	}
}
