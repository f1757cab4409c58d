package title;

import static org.junit.jupiter.api.Assertions.assertTrue;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import title.fenlanix.Fenlanix;
import title.mainmenu.MainMenu;
import title.oddwarg.Oddwarg;
import title.warning.Warning;

class TitleTest {

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(5);
		}
	}

	/** The part the title sequence runs now. */
	private static Object part() {
		try {
			Field f = ConcatenatedMinigame.class.getDeclaredField("part");
			f.setAccessible(true);
			return f.get(ConcatenatedMinigame.instance());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void key(int id) throws Exception {
		SwingUtilities.invokeAndWait(() -> Input.INSTANCE.eventDispatched(
				new KeyEvent(BogusCore.panel, id, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, ' ')));
	}

	@Test
	void titleRunsItsPartsInTurnToTheMainMenu() throws Exception {
		// The program starts on TITLE, whose first part is the splash
		SwingUtilities.invokeAndWait(BogusMkII::new);
		await(() -> BogusCore.getMinigame() instanceof Title && part() instanceof Oddwarg);
		// The splash ends by itself; the warning waits for a key
		await(() -> part() instanceof Warning);
		Thread.sleep(3000);
		assertTrue(part() instanceof Warning);
		while (part() instanceof Warning) {
			key(KeyEvent.KEY_PRESSED);
			key(KeyEvent.KEY_RELEASED);
			Thread.sleep(200);
		}
		// The logo animation hands over to the main menu
		await(() -> part() instanceof Fenlanix);
		await(() -> part() instanceof MainMenu);
	}
}
