package loc.jail;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;

/** A sentence served in the cell, counted down into the station, then walked out to the left. */
class JailTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 6000 && !b.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(b.getAsBoolean());
	}

	private static void key(int id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Input.INSTANCE.eventDispatched(
				new KeyEvent(BogusCore.panel, id, System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	void sentenceCountsDownIntoTheStation() throws Exception {
		File save = new File("res/save/save.bogus");
		byte[] kept = save.exists() ? Files.readAllBytes(save.toPath()) : null;
		save.delete();
		try {
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);
			Jail.sentence(2);
			BogusCore.loadMinigame(World.JAIL);
			await(() -> Jail.me != null && Jail.me.bogus != null && BogusCore.getMinigame() == Jail.me);
			JailedBogus inCell = Jail.me.bogus;
			assertNotEquals(1823, inCell.getX());

			// Once a second the sentence falls by one; at 0 the fade brings Bogus to the station
			await(() -> World.JAIL.stats.get("sentence") == 1);
			await(() -> World.JAIL.stats.get("sentence") == 0);
			await(() -> Jail.me.bogus != null && Jail.me.bogus != inCell);
			assertEquals(1823, Jail.me.bogus.getX());

			// Left out of the station: the visit is complete
			key(KeyEvent.KEY_PRESSED);
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			key(KeyEvent.KEY_RELEASED);
			assertEquals(1, World.JAIL.stats.get(world.medal.Medal.COMPLETION));
		} finally {
			if (kept != null)
				Files.write(save.toPath(), kept);
			else
				save.delete();
		}
	}
}
