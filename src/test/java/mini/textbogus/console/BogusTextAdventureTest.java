/*
 * Starts the real program on the text-adventure world and feeds it typed keys through the global
 * input dispatcher. It then polls the minigame's character buffer until the expected text appears.
 * After that it checks the return to the world map and the completion stat. The save data is
 * stored first and restored in finally.
 */
package mini.textbogus.console;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** The world in the running program: typed lines play the game to a win, a key returns to the map. */
public class BogusTextAdventureTest {
	/**
	 * Polls up to 1200 times at 50 ms, about a minute, and the final assertion turns a timeout
	 * into a failure.
	 */
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	/**
	 * Each character goes out as a KEY_TYPED event with VK_UNDEFINED; a "\n" ends a command line.
	 */
	private static void type(String s) {
		for (char c : s.toCharArray())
			Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	/**
	 * Checks each row on its own, so text that wraps across two rows is not found.
	 */
	private static boolean onScreen(BogusTextAdventure t, String s) {
		for (char[] row : t.buf)
			if (new String(row).contains(s))
				return true;
		return false;
	}

	@Test
	public void typedGameIsWonAndReturnsToMap() throws Exception {
		// The bytes returned here are handed back to restoreSave in finally, whether or not the
		// test passes.
		byte[] kept = Running.keepSave(true);
		try {
			Running.start(World.TEXTBOGUS);
			await(() -> BogusCore.getMinigame() instanceof BogusTextAdventure);
			BogusTextAdventure t = (BogusTextAdventure) BogusCore.getMinigame();
			await(() -> onScreen(t, "What to do?"));

			type("dance\n");
			await(() -> onScreen(t, "You don't know how to \"dance\"."));
			type("take crowbar\nuse crowbar on shed\nnorth\nopen locker\n8061\ntake screwdriver\nsouth\n");
			// Waits for both a pending key action and the prompt, so that the "x" typed next is
			// taken as the key press that returns to the map.
			await(() -> t.keyAction != null && onScreen(t, "Press any key to return to world map"));
			type("x");
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.TEXTBOGUS.stats.get(Medal.COMPLETION));
		} finally {
			Running.restoreSave(kept);
		}
	}
}
