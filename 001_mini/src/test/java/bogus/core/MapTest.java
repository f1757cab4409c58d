package bogus.core;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import mini.dummy.Dummy;

import org.junit.jupiter.api.Test;

import thumbs.ThumbsTest;

import world.Stats;
import world.World;
import world.World.Download;
import world.map.WorldMap;
import world.medal.Medal;

/**
 * In the running program: completeMinigame sets the win, unlocks its medal, saves and shows the
 * map; on the map a vote by key reaches the feedback stand-in, and a stopped one shows as a
 * failed download.
 */
class MapTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static void key(int code) throws Exception {
		Running.key(code, KeyEvent.KEY_PRESSED);
		Running.key(code, KeyEvent.KEY_RELEASED);
	}

	@Test
	void completingShowsTheMapWhereVotesCount() throws Exception {
		// The program's own save, kept aside; the test starts from none.
		byte[] kept = Running.keepSave(true);
		Process stub = null;
		try {
			Running.start(World.DUMMY);
			await(() -> BogusCore.getMinigame() instanceof Dummy);
			assertFalse(World.DUMMY.getMedals()[0].isUnlocked());
			stub = ThumbsTest.standIn();

			BogusCore.bogusCore.completeMinigame();
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.DUMMY.stats.get(Medal.COMPLETION));
			assertTrue(World.DUMMY.getMedals()[0].isUnlocked());
			World.DUMMY.stats.set(Medal.COMPLETION, 0);
			World.read();
			assertEquals(1, World.DUMMY.stats.get(Medal.COMPLETION));

			// The map opens on editTest, which has no feedback; Down goes on to REBIRTH, L likes it, D
			// turns that into a dislike
			key(KeyEvent.VK_DOWN);
			World w = World.REBIRTH;
			await(() -> !w.isDownloading() && w.getDownloadException() == null);
			key(KeyEvent.VK_L);
			await(() -> w.getDownload(Download.LIKES) == 1);
			key(KeyEvent.VK_D);
			await(() -> w.getDownload(Download.LIKES) == 0 && w.getDownload(Download.DISLIKES) == 1);
			assertEquals(-1, w.stats.get(Stats.THUMBS));

			stub.destroy();
			stub.waitFor();
			key(KeyEvent.VK_DOWN);
			await(() -> World.HUG.getDownloadException() != null);
		} finally {
			if (stub != null)
				stub.destroy();
			Running.restoreSave(kept);
		}
	}
}
