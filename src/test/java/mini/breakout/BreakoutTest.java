package mini.breakout;

import static bogus.core.Running.gl;
import static bogus.core.Running.press;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.event.KeyEvent;
import java.util.Random;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/**
 * BREAKOUT in the running program, stepped on the GL thread with the arrow and letter keys fed to
 * Input. The medals are read before any game is won, hence the order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BreakoutTest {
	private static byte[] kept;

	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.BREAKOUT);
		Running.await(() -> BogusCore.getMinigame() instanceof Breakout, 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads BREAKOUT afresh and waits for the new one. */
	private static Breakout breakout() throws InterruptedException {
		return Running.load(World.BREAKOUT, Breakout.class);
	}

	/** Types c with its key, one step. */
	private static void type(char c) {
		press(c, true);
		step();
		press(c, false);
	}

	/** Puts the ball in flight at (x, y) with speed (vx, vy), and steps once. */
	private static void fly(double x, double y, double vx, double vy) {
		Ball b = Breakout.me.ball;
		b.wait = 0;
		b.pos.set(x, y);
		b.vx = vx;
		b.vy = vy;
		step();
	}

	/** The ball falls past the paddle, far from it, with score s in the game. */
	private static void lose(int s) {
		Breakout.me.score = s;
		fly(40, 490, 0, 5);
	}

	@Test
	@Order(1)
	void theLastBallLostKeepsTheBestScoreAndStartsOver() throws Exception {
		Breakout b = breakout();
		gl(() -> {
			Brick k = b.bricks.get(0);
			b.hit(k);
			lose(150);
			// Another ball comes; the game goes on
			assertEquals(2, b.balls);
			assertEquals(150, b.score);
			assertEquals(59, b.bricks.size());
			assertEquals(0, World.BREAKOUT.stats.get(Medal.SCORE));
			lose(150);
			lose(150);
			assertEquals(150, World.BREAKOUT.stats.get(Medal.SCORE));
			assertEquals(3, b.balls);
			assertEquals(0, b.score);
			assertEquals(60, b.bricks.size());
			// Both medals unlock above their scores, not at them; a lower score keeps the best
			var medals = World.BREAKOUT.getMedals();
			assertFalse(medals[1].isUnlocked());
			for (int i = 0; i < 3; i++)
				lose(160);
			assertTrue(medals[1].isUnlocked());
			for (int i = 0; i < 3; i++)
				lose(500);
			assertFalse(medals[2].isUnlocked());
			for (int i = 0; i < 3; i++)
				lose(40);
			assertEquals(500, World.BREAKOUT.stats.get(Medal.SCORE));
			for (int i = 0; i < 3; i++)
				lose(510);
			assertTrue(medals[2].isUnlocked());
		});
	}

	@Test
	@Order(2)
	void onlyTheTypedLetterBreaks() throws Exception {
		Breakout b = breakout();
		gl(() -> {
			// An O brick of the bottom row, struck from below
			Brick k = b.bricks.stream().filter(x -> x.letter == 'O').reduce((x, y) -> x.pos.y() > y.pos.y() ? x : y).get();
			double below = k.pos.y() + Brick.HEIGHT / 2 + Ball.RADIUS + 2;
			type('B');
			assertEquals('B', b.letter);
			fly(k.pos.x(), below, 0, -Ball.SPEED);
			assertTrue(b.ball.vy > 0 && b.bricks.contains(k));
			assertEquals(0, b.score);
			type('O');
			fly(k.pos.x(), below, 0, -Ball.SPEED);
			assertTrue(b.ball.vy > 0 && !b.bricks.contains(k));
			assertEquals(10, b.score);
		});
	}

	@Test
	@Order(3)
	void theLastBrickWins() throws Exception {
		Breakout b = breakout();
		World.BREAKOUT.stats.set(Medal.COMPLETION, 0);
		gl(() -> {
			Brick k = b.bricks.get(0);
			for (Brick o : b.bricks.toArray(new Brick[0]))
				if (o != k) {
					b.letter = o.letter;
					b.hit(o);
				}
			b.score = 590;
			type(k.letter);
			fly(k.pos.x(), k.pos.y() + Brick.HEIGHT / 2 + Ball.RADIUS + 2, 0, -Ball.SPEED);
			assertTrue(b.bricks.isEmpty());
		});
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.BREAKOUT.stats.get(Medal.COMPLETION));
		assertEquals(600, World.BREAKOUT.stats.get(Medal.SCORE));
	}

	/**
	 * Played with the keys alone: Left and Right keep the paddle under the ball, a little to one
	 * side or the other so that it slants, and the letter of each brick it is about to strike is
	 * typed.
	 */
	@Test
	@Order(4)
	void playedWithTheKeysToTheMap() throws Exception {
		Breakout b = breakout();
		World.BREAKOUT.stats.set(Medal.COMPLETION, 0);
		Random r = new Random(3);
		// Where the ball is to meet the paddle, from its centre: drawn again at each bounce off it
		double[] aim = {0, 0};
		for (int chunk = 0; chunk < 100 && gl(() -> !b.bricks.isEmpty()); chunk++)
			gl(() -> {
				for (int i = 0; i < 2000 && !b.bricks.isEmpty(); i++) {
					Ball ball = b.ball;
					if (ball.vy < 0 && aim[1] > 0)
						aim[0] = r.nextInt(71) - 35;
					aim[1] = ball.vy;
					double to = ball.wait > 0 ? 0 : ball.pos.x() - aim[0] - b.paddle.pos.x();
					press(KeyEvent.VK_LEFT, to < -4);
					press(KeyEvent.VK_RIGHT, to > 4);
					char c = 0;
					for (int t = 3; t > 0; t--)
						for (Brick k : b.bricks)
							if (k.touches(ball.pos.x() + t * ball.vx, ball.pos.y() + t * ball.vy))
								c = k.letter;
					if (c != 0 && c != b.letter)
						type(c);
					else
						step();
				}
				press(KeyEvent.VK_LEFT, false);
				press(KeyEvent.VK_RIGHT, false);
			});
		assertTrue(gl(() -> b.bricks.isEmpty()));
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.BREAKOUT.stats.get(Medal.COMPLETION));
	}
}
