package mini.gusbo;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;
import bogus.userInput.Input;

import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** The puzzle played with the mouse in the running program, from a loose drop to the map. */
class GusboTest {
	private Gusbo g;

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 12000 && !b.getAsBoolean(); i++)
			Thread.sleep(5);
		assertTrue(b.getAsBoolean());
	}

	private void steps(int n) throws InterruptedException {
		long end = g.currentStep + n;
		await(() -> g.currentStep >= end);
	}

	private static void button(int id) {
		MouseEvent e = new MouseEvent(BogusCore.getCanvas(), id, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_PRESSED)
			Input.INSTANCE.mousePressed(e);
		else
			Input.INSTANCE.mouseReleased(e);
	}

	private void moveTo(double x, double y) throws InterruptedException {
		Input.mouseX = (int) x;
		Input.mouseY = (int) y;
		steps(2);
	}

	/** Takes d 20 px into its corner and drops it with its corner at (x, y). */
	private void drag(DragBogus d, double x, double y) throws InterruptedException {
		moveTo(d.getX() + 20, d.getY() + 20);
		button(MouseEvent.MOUSE_PRESSED);
		steps(2);
		moveTo(x + 20, y + 20);
		button(MouseEvent.MOUSE_RELEASED);
		steps(2);
	}

	@Test
	void dragsToAWinAndTheMap() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);
			BogusCore.loadMinigame(World.GUSBO);
			await(() -> BogusCore.getMinigame() instanceof Gusbo);
			g = (Gusbo) BogusCore.getMinigame();
			steps(2);

			// Outside 192 px a piece stays loose where it fell
			DragBogus d1 = g.db1;
			drag(d1, 480, 100);
			assertEquals(100, d1.getY());
			assertFalse(d1.ok);

			// Restart: new pieces at the start, the one that lay lower now on top; Bogus complains
			moveTo(g.width() / 2, g.height() - 60);
			button(MouseEvent.MOUSE_PRESSED);
			button(MouseEvent.MOUSE_RELEASED);
			steps(2);
			assertNotSame(d1, g.db1);
			assertEquals(24, g.db1.getY());
			assertEquals(160, g.db2.getY());
			assertNotNull(g.complaint);

			// 100 px off counts for the first piece, which silences the complaint...
			drag(g.db1, g.db1.targetPos.x() + 100, g.db1.targetPos.y());
			assertTrue(g.db1.ok);
			assertNull(g.complaint);
			// ...but not for the second, whose spot lies 320 px right of the first
			assertEquals(g.db1.getX() + 320, g.db2.targetPos.x());
			drag(g.db2, g.db2.targetPos.x() + 100, g.db2.targetPos.y());
			assertFalse(g.db2.ok);
			drag(g.db2, g.db2.targetPos.x() + 10, g.db2.targetPos.y() + 5);
			assertTrue(g.db2.ok && g.db1.win && g.db2.win);

			// 120 steps later the winrar button takes the win to the map
			await(() -> g.winTimer == 0);
			moveTo(g.width() * 3 / 4, g.height() - 16);
			button(MouseEvent.MOUSE_PRESSED);
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.GUSBO.stats.get(Medal.COMPLETION));
		} finally {
			Running.restoreSave(kept);
		}
	}
}
