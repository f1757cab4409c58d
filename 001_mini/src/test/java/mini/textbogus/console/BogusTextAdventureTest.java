package mini.textbogus.console;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** The world in the running program: typed lines play the game to a win, a key returns to the map. */
public class BogusTextAdventureTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static void type(String s) {
		for (char c : s.toCharArray())
			Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	private static boolean onScreen(BogusTextAdventure t, String s) {
		for (char[] row : t.buf)
			if (new String(row).contains(s))
				return true;
		return false;
	}

	@Test
	public void typedGameIsWonAndReturnsToMap() throws Exception {
		File save = new File("res/save/save.bogus");
		byte[] kept = save.exists() ? Files.readAllBytes(save.toPath()) : null;
		save.delete();
		try {
			Field start = BogusCore.class.getDeclaredField("startWorld");
			start.setAccessible(true);
			start.set(null, World.TEXTBOGUS);
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof BogusTextAdventure);
			BogusTextAdventure t = (BogusTextAdventure) BogusCore.getMinigame();
			await(() -> onScreen(t, "What to do?"));

			type("dance\n");
			await(() -> onScreen(t, "You don't know how to \"dance\"."));
			type("take crowbar\nuse crowbar on shed\nnorth\nopen locker\n8061\ntake screwdriver\nsouth\n");
			await(() -> t.keyAction != null && onScreen(t, "Press any key to return to world map"));
			type("x");
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.TEXTBOGUS.stats.get(Medal.COMPLETION));
		} finally {
			if (kept != null)
				Files.write(save.toPath(), kept);
			else
				save.delete();
		}
	}
}
