package mini.click;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import owg.util.Calc;

import world.World;
import world.graveyard.Graveyard;
import world.graveyard.Killable;
import world.map.WorldMap;
import world.medal.Medal;

/** The world in the running program: clicks on the Bogus fill the mass grave until he dies and the map follows. */
class ClickTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static String grave() {
		var g = Graveyard.graveyard.massGraves.get(Killable.BOGUS);
		return g == null ? null : g.getMessage();
	}

	/**
	 * Between two steps (on the GL thread): moves the mouse onto the Bogus, at the middle of his
	 * mask (60x75, 60 above his origin) where his next step takes him, and clicks there.
	 */
	private static void clickOn(Bogus b) {
		BogusCore.getCanvas().invoke(true, d -> {
			Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486d);
			int x = r.x + (int) ((b.x + b.hspeed) * r.width / 864), y = r.y + (int) ((b.y + b.vspeed - 22) * r.height / 486);
			Input.INSTANCE.mouseMoved(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
			Input.INSTANCE.mousePressed(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, 1));
			Input.INSTANCE.mouseReleased(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, 1));
			return true;
		});
	}

	@Test
	void clicksKillTheBogusAndWin() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			Running.start(World.CLICK);
			await(() -> BogusCore.getMinigame() instanceof Click);
			// The Bogus is made with the world and counted at once
			Bogus[] bogus = new Bogus[1];
			BogusCore.getCanvas().invoke(true, d -> {
				bogus[0] = (Bogus) Click.me.getEntities().stream().filter(e -> e instanceof Bogus).findFirst().get();
				return true;
			});
			assertEquals("Here lies Bogus.", grave());

			// Each hit counts one more; 15 make him plead, unclickable for a while, and one more kills him
			long end = System.currentTimeMillis() + 300000;
			while (!"Here lie 17 Boguses.".equals(grave()) && System.currentTimeMillis() < end) {
				clickOn(bogus[0]);
				Thread.sleep(40);
			}
			assertEquals("Here lie 17 Boguses.", grave());
			// While he dies, clicks count no more; then the map, with the win
			for (int i = 0; i < 10; i++, Thread.sleep(40))
				clickOn(bogus[0]);
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals("Here lie 17 Boguses.", grave());
			assertEquals(1, World.CLICK.stats.get(Medal.COMPLETION));
			assertTrue(World.CLICK.getMedals()[0].isUnlocked());
		} finally {
			Running.restoreSave(kept);
		}
	}
}
