package bogus.core;

import static org.junit.jupiter.api.Assertions.*;

import bogus.main.BogusMkII;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mini.dummy.Dummy;

import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/** completeMinigame in the running program: the win is set, its medal unlocked and saved, the map follows. */
class CompleteMinigameTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	@Test
	void completingSavesTheWinAndShowsTheMap() throws Exception {
		// The program's own save, kept aside; the test starts from none.
		File save = new File("res/save/save.bogus");
		byte[] kept = save.exists() ? Files.readAllBytes(save.toPath()) : null;
		save.delete();
		try {
			BogusCore.startWorld = World.DUMMY;
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof Dummy);
			assertFalse(World.DUMMY.getMedals()[0].isUnlocked());

			BogusCore.bogusCore.completeMinigame();
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.DUMMY.stats.get(Medal.COMPLETION));
			assertTrue(World.DUMMY.getMedals()[0].isUnlocked());
			World.DUMMY.stats.set(Medal.COMPLETION, 0);
			World.read();
			assertEquals(1, World.DUMMY.stats.get(Medal.COMPLETION));
		} finally {
			if (kept != null)
				Files.write(save.toPath(), kept);
			else
				save.delete();
		}
	}
}
