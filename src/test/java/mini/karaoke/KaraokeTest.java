package mini.karaoke;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import mini.karaoke.intro.KaraokeBoth;

import org.junit.jupiter.api.Test;

import world.World;
import world.graveyard.Graveyard;
import world.graveyard.Killable;
import world.map.WorldMap;
import world.medal.Medal;

/** THE BIG BAND in the running program: the intro keyed through, the stage, both questions, the map. */
class KaraokeTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 6000 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static void key(int code) throws Exception {
		Running.key(code, KeyEvent.KEY_PRESSED);
		Running.key(code, KeyEvent.KEY_RELEASED);
		Thread.sleep(40);
	}

	/** Presses and releases the button at (x, y) on the 864x486 screen while the game is frozen. */
	private static void click(int x, int y) throws Exception {
		Input.mouseX = x;
		Input.mouseY = y;
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			MouseEvent e = new MouseEvent(BogusCore.getCanvas(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
			if (id == MouseEvent.MOUSE_PRESSED)
				Input.INSTANCE.mousePressed(e);
			else
				Input.INSTANCE.mouseReleased(e);
			Thread.sleep(200);
		}
	}

	@Test
	void introHandsOverToTheStageWhereYesKillsBorgus() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);
			BogusCore.loadMinigame(World.KARAOKE_BOTH);
			await(() -> BogusCore.getMinigame() instanceof KaraokeBoth);
			KaraokeBoth both = (KaraokeBoth) BogusCore.getMinigame();
			BogusCore.renderer.time = 4;

			// Enter shows each line whole, then dismisses it; the fade at the end advances to the stage
			for (int i = 0; i < 400 && Karaoke.me == null; i++)
				key(KeyEvent.VK_ENTER);
			Karaoke k = Karaoke.me;
			assertNotNull(k);
			assertSame(both, BogusCore.getMinigame());
			assertSame(both, ConcatenatedMinigame.instance());

			// Number keys pick the camera preset
			key('2');
			assertSame(Karaoke.CamPreset.AUDIENCE, k.currentPreset);

			// Tick 4500 asks about Borgus: yes kills him; 4600 asks about the Drummer: no spares him
			BogusCore.renderer.time = 30;
			await(() -> k.frozen);
			assertSame(Karaoke.CamPreset.BORGUS, k.currentPreset);
			click(336, 252);
			assertTrue(k.borgusKilled);
			assertEquals(1, World.KARAOKE.stats.get("borgusKilled"));
			assertTrue(Graveyard.graveyard.massGraves.containsKey(Killable.BORGUS));
			await(() -> k.frozen);
			click(528, 252);
			assertFalse(k.drummerKilled || Graveyard.graveyard.massGraves.containsKey(Killable.DRUMMER));

			// At 4700 the world is done and the map shows
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.KARAOKE_BOTH.stats.get(Medal.COMPLETION));
		} finally {
			BogusCore.renderer.time = 1;
			Running.restoreSave(kept);
		}
	}
}
