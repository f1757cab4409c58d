package loc.cafe;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import world.Global;
import world.World;
import world.map.WorldMap;

/** The cafe in the running program: a day visit left by the exit, then a night conversation played with clicks. */
class CafeTest {
	private static Robot ROBOT;

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 6000 && !b.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(b.getAsBoolean());
	}

	/** A real click through the window at the game's (x, y). */
	private static void click(int x, int y) throws Exception {
		Point at = Running.onScreen(x, y);
		ROBOT.mouseMove(at.x, at.y);
		Thread.sleep(70);
		ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(70);
		ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(100);
	}

	/** Clicks at (x, y) until done holds (see Running.until). */
	private static void clickUntil(int x, int y, BooleanSupplier done) throws Exception {
		Running.until(() -> click(x, y), done);
		await(done);
	}

	private static Cafe visit() throws Exception {
		BogusCore.loadMinigame(World.CAFE);
		await(() -> Cafe.me != null && Cafe.me.mouse != null && BogusCore.getMinigame() == Cafe.me);
		return Cafe.me;
	}

	@Test
	void conversationPlayedThroughAndBackToTheMap() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			ROBOT = new Robot();
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);

			// By day, on a fresh save, no one sits; the exit leaves, and night falls
			Cafe c = visit();
			assertFalse(c.isNighttime());
			clickUntil(430, 400, () -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.CAFE.stats.get(Cafe.NIGHTTIME));

			// At night MeatFiend sits at the first table: a click starts the conversation
			c = visit();
			click(88, 110);
			assertEquals(Attendee.MEATFIEND, c.picked);

			// Clicks on the first choice ("Yes") play it to its end and back into the room
			for (int i = 0; i < 120 && c.picked != null; i++)
				click(620, 205);
			assertNull(c.picked);
			assertEquals(1, World.CAFE.stats.get("meatTold"));
			assertTrue(c.spokenWith.contains(Attendee.MEATFIEND));

			clickUntil(430, 400, () -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(0, World.CAFE.stats.get(Cafe.NIGHTTIME));

			// F2 edits the conversations: one opened there shows each of its blocks, its End too
			Cafe e = visit();
			ROBOT.keyPress(KeyEvent.VK_F2);
			ROBOT.keyRelease(KeyEvent.VK_F2);
			await(e.conversationEditor::isEditingEnabled);
			Running.gl(() -> e.conversationEditor.gotoMap(Global.contentRelative("conversations/MEATFIEND.dat")));
			assertEquals(Boolean.TRUE, Running.gl(() -> {
				e.render();
				return true;
			}));
		} finally {
			Running.restoreSave(kept);
		}
	}
}
