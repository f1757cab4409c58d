package loc.graveyard;

import static bogus.core.Running.key;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;

import java.awt.event.KeyEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import world.World;
import world.graveyard.Graveyard;
import world.graveyard.Killable;
import world.graveyard.MassGrave;
import world.map.WorldMap;

/** The mourner walked with the arrow keys over the graves that CLICK and PACMAN made, then off to the map. */
class GraveyardLocTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 6000 && !b.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(b.getAsBoolean());
	}

	/** Holds the keys until done holds. */
	private static void walk(BooleanSupplier done, int... codes) throws Exception {
		for (int c : codes)
			key(c, KeyEvent.KEY_PRESSED);
		await(done);
		for (int c : codes)
			key(c, KeyEvent.KEY_RELEASED);
	}

	@Test
	void flowersOnEveryGraveForgive() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			// One death in CLICK, two in PACMAN: two mass graves
			Graveyard.incrementMassGrave(Killable.BOGUS);
			Graveyard.incrementMassGrave(Killable.COIN);
			Graveyard.incrementMassGrave(Killable.COIN);
			MassGrave bogus = Graveyard.graveyard.massGraves.get(Killable.BOGUS), coin = Graveyard.graveyard.massGraves.get(Killable.COIN);
			assertEquals("Here lie 2 Coin Persons.", coin.getMessage());

			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);
			BogusCore.loadMinigame(World.GRAVEYARD);
			await(() -> GraveyardLoc.me != null && GraveyardLoc.me.hud != null && BogusCore.getMinigame() == GraveyardLoc.me);
			GraveyardLoc g = GraveyardLoc.me;

			// Down to the first row, right onto the first stone: flowers there, but not yet forgiven
			walk(() -> g.mourner.getMask().y >= 80, KeyEvent.VK_DOWN);
			walk(() -> bogus.placedFlowers, KeyEvent.VK_RIGHT);
			assertFalse(coin.placedFlowers || g.background.forgiven);
			// Right onto the second: every grave has flowers
			walk(() -> coin.placedFlowers, KeyEvent.VK_RIGHT);
			assertTrue(g.background.forgiven);

			// Off the top of the screen: the medal, and the map
			walk(() -> BogusCore.getMinigame() instanceof WorldMap, KeyEvent.VK_UP);
			assertEquals(1, World.GRAVEYARD.stats.get("forgiven"));
			assertTrue(World.GRAVEYARD.getMedals()[0].isUnlocked());

			// A new death takes the flowers from its grave
			Graveyard.incrementMassGrave(Killable.BOGUS);
			assertFalse(bogus.placedFlowers);
		} finally {
			Running.restoreSave(kept);
		}
	}
}
