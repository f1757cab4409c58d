/*
 * Drives the whole program through synthetic Swing input to check the typing gate of the
 * demo-select world. It starts BogusMkII, loads DEMO_SELECT and clicks the CLICK world's button
 * until the instructions are hidden. It then types a misspelt sentence, Esc, and the exact
 * sentence, and only the last may switch the current world to CLICK. Mouse and key events go to
 * Input.INSTANCE on the event thread through invokeAndWait, so each is handled before the next is
 * sent.
 */
package renvenex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;
import bogus.userInput.Input;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import owg.util.Calc;

import world.Global;
import world.World;

class RenveNexTest {

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 60 seconds, polling every 5 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(5);
		}
	}

	/** Moves the mouse to (x, y) of the 864x486 screen and clicks there. */
	private static void click(double x, double y) throws Exception {
		// The 864x486 logical screen is letterboxed into the panel, so a point is scaled by the
		// box size and moved by its origin. If the box were the whole 1728x972 panel, (432, 243)
		// would map to (864, 486).
		Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486.0);
		int px = r.x + (int) (x * r.width / 864), py = r.y + (int) (y * r.height / 486);
		// Move, press, release, in that order; the press and release carry BUTTON1_DOWN_MASK and
		// the move carries none.
		for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED })
			SwingUtilities.invokeAndWait(() -> {
				MouseEvent e = new MouseEvent(BogusCore.panel, id, System.currentTimeMillis(),
						id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1);
				if (id == MouseEvent.MOUSE_MOVED)
					Input.INSTANCE.mouseMoved(e);
				else if (id == MouseEvent.MOUSE_PRESSED)
					Input.INSTANCE.mousePressed(e);
				else
					Input.INSTANCE.mouseReleased(e);
			});
	}

	private static void type(String s) throws Exception {
		for (char c : s.toCharArray())
			SwingUtilities.invokeAndWait(() -> Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel,
					KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c)));
	}

	@Test
	void typingGateStartsTheWorldOnlyOnTheExactSentence() throws Exception {
		// The frame is built on the event thread; the first await waits for its first minigame
		// before DEMO_SELECT replaces it.
		SwingUtilities.invokeAndWait(BogusMkII::new);
		await(() -> BogusCore.getMinigame() != null);
		BogusCore.loadMinigame(World.DEMO_SELECT);
		await(() -> BogusCore.getMinigame() instanceof RenveNex && RenveNex.me != null && RenveNex.me.instructions != null);
		RenveNex r = RenveNex.me;

		// A click lays the worlds out on a circle; CLICK's button is the 13th of 15. Hovering it
		// selects it, a click on the selected button opens the typing gate.
		float at = 0;
		// Twelve steps of 6.28/15 radians give the angle of the 13th button, index 12.
		for (int i = 0; i < 12; i++)
			at += 6.28F / 15;
		// The buttons lie on a circle of radius 200 around (270, 243).
		double x = 270 + Calc.dirX(200, at), y = 243 + Calc.dirY(200, at);
		// Clicks repeat until the gate opens, since earlier clicks may only lay out or select the
		// button.
		while (!r.instructions.hidden) {
			click(x, y);
			Thread.sleep(100);
		}

		// A wrong character is refused, so the sentence never completes
		type("I have read the instructionz.");
		// Nothing can be awaited for an event that must not happen, so a fixed pause gives the
		// game time to react first.
		Thread.sleep(500);
		assertSame(r, BogusCore.getMinigame());
		assertTrue(r.instructions.hidden);

		// Esc backs out of the gate
		type("\u001b");
		// Checked at once, so Escape must take effect while the typed event itself is handled.
		assertFalse(r.instructions.hidden);

		while (!r.instructions.hidden) {
			click(x, y);
			Thread.sleep(100);
		}
		type("I have read the instructions.");
		// The exact sentence completes the gate, and the current world becomes CLICK.
		await(() -> Global.currentWorld == World.CLICK);
	}
}
