package loc.jail;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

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
		Running.key(KeyEvent.VK_LEFT, id);
	}

	@Test
	void sentenceCountsDownIntoTheStation() throws Exception {
		byte[] kept = Running.keepSave(true);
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
			Running.restoreSave(kept);
		}
	}
}
