package mini.payment;

import static bogus.core.Running.gl;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.euclidian.V2D;

import world.Global;
import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** PAYMENT and PAYMENT_HARD in the running program, stepped on the GL thread with keys fed to Input. */
class PaymentTest {
	private static byte[] kept;

	/** The program's own save is kept aside: completing a world writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(false);
		Running.start(World.PAYMENT);
		await(() -> BogusCore.getMinigame() instanceof Payment);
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

	/** One step as the renderer makes it. */
	private static void step(int n) {
		for (int i = 0; i < n; i++) {
			BogusCore.getMinigame().step();
			Input.step();
		}
	}

	/** Waits for w, then starts its fight afresh (at step 0 of the Drummer's shields). */
	private static Payment fight(World w) throws InterruptedException {
		if (Global.currentWorld != w)
			BogusCore.loadMinigame(w);
		await(() -> gl(() -> BogusCore.getMinigame() instanceof Payment && Global.currentWorld == w));
		gl(() -> {
			Payment.me.destroyGameEntities();
			Payment.me.createGameEntities();
			return true;
		});
		return Payment.me;
	}

	private static boolean has(Class<?> c) {
		return Arrays.stream(Payment.me.getList().toArray()).anyMatch(c::isInstance);
	}

	/**
	 * Bogus walks up to the Drummer's height and throws right; when a shield drops on him he walks
	 * right until he and his coins are clear of it. Until the ending class shows.
	 */
	private static void playTo(Class<?> ending) {
		assertTrue(gl(() -> {
			key(KeyEvent.VK_W, true);
			step(4);
			key(KeyEvent.VK_W, false);
			key(KeyEvent.VK_RIGHT, true);
			for (int i = 0; i < 2000 && !has(ending); i++) {
				V2D feet = Payment.me.bogus.pos;
				key(KeyEvent.VK_D, Arrays.stream(Payment.me.getList().toArray()).anyMatch(e -> e instanceof Shield
						&& ((Shield) e).getPosition().x() <= feet.x() && ((Shield) e).getPosition().distance(feet) < 60));
				step(1);
			}
			key(KeyEvent.VK_RIGHT, false);
			key(KeyEvent.VK_D, false);
			return has(ending) && Payment.me.drummer == null;
		}));
	}

	@Test
	void paymentIsPaidToTheWinAndCompleted() throws Exception {
		fight(World.PAYMENT);
		playTo(Win.class);
		// The fund transfer runs its ten chunks, then completes the world
		gl(() -> {
			step(700);
			return true;
		});
		await(() -> BogusCore.getMinigame() instanceof WorldMap);
		assertEquals(1, World.PAYMENT.stats.get(Medal.COMPLETION));
	}

	@Test
	void hardPaymentEndsInHardWin() throws Exception {
		fight(World.PAYMENT_HARD);
		assertTrue(Payment.me.hard && Payment.me instanceof PaymentHard);
		playTo(HardWin.class);
		assertFalse(has(Win.class));
		gl(() -> {
			step(160);
			return true;
		});
		await(() -> BogusCore.getMinigame() instanceof WorldMap);
		assertEquals(1, World.PAYMENT_HARD.stats.get(Medal.COMPLETION));
	}

	@Test
	void strongShieldsDeflectAndWeakOnesCollapseAfterEightHits() throws Exception {
		Payment p = fight(World.PAYMENT);
		gl(() -> {
			Bogus b = p.bogus;
			V2D hand = b.getPosition();
			// A strong shield right of Bogus, a weak one left of him with the next one chained
			Shield strong = new Shield(hand.clone().add(100, 0), 28);
			Shield weak = new Shield(hand.clone().add(-100, 0), 28), next = new Shield(hand.clone().add(0, 150), 28);
			weak.weaken();
			weak.setWeakenNext(next);
			step(41);
			key(KeyEvent.VK_RIGHT, true);
			step(1);
			key(KeyEvent.VK_RIGHT, false);
			step(25);
			assertEquals(Bogus.HEALTH - 1, b.getHealth());
			assertFalse(strong.isDestroyed());

			for (int i = 1; i <= 8; i++) {
				Money m = new Money(b.getPosition(), new V2D(-12, 0));
				while (!m.isDestroyed())
					step(1);
				assertEquals(i == 8, weak.isDestroyed());
			}
			assertTrue(has(Collapse.class));
			assertFalse(next.weaken(), "the next shield is weak already");
			assertEquals(Bogus.HEALTH - 1, b.getHealth());
			return true;
		});
	}
}
