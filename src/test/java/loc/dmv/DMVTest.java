package loc.dmv;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;

/** The licence drawn with real mouse strokes on a first visit, then the revisit menu on the second. */
class DMVTest {
	private static Robot ROBOT;
	// Bogusona's own constants would load its sprites before the program starts
	private static final File BOGUSONA = new File("res/save/bogusona.png"), SIGNATURE = new File("res/save/signature.png");

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 6000 && !b.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(b.getAsBoolean());
	}

	/** Moves the real mouse to the game's (x, y). */
	private static void move(int x, int y) throws Exception {
		Point at = Running.onScreen(x, y);
		ROBOT.mouseMove(at.x, at.y);
		Thread.sleep(70);
	}

	/** Presses at the first point, drags through the others and releases. */
	private static void stroke(int... xy) throws Exception {
		move(xy[0], xy[1]);
		ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(150);
		for (int i = 2; i < xy.length; i += 2)
			move(xy[i], xy[i + 1]);
		ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(150);
	}

	/** Clicks at (x, y) until done holds (see Running.until). */
	private static void clickUntil(int x, int y, BooleanSupplier done) throws Exception {
		Running.until(() -> stroke(x, y), done);
		await(done);
	}

	/** A dark stroke at (x, y): the sheet is transparent elsewhere. */
	private static boolean dark(File f, int x, int y) throws Exception {
		int p = ImageIO.read(f).getRGB(x, y);
		return p >>> 24 > 200 && (p & 0xFF) < 200;
	}

	private static boolean has(Class<?> c) {
		try {
			return DMV.me != null && DMV.me.list != null && Arrays.stream(DMV.me.list.toArray()).anyMatch(c::isInstance);
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Test
	void licenceDrawnThenRevisited() throws Exception {
		File[] files = { new File("res/save/save.bogus"), BOGUSONA, SIGNATURE };
		byte[][] kept = new byte[files.length][];
		for (int i = 0; i < files.length; i++) {
			kept[i] = files[i].exists() ? Files.readAllBytes(files[i].toPath()) : null;
			files[i].delete();
		}
		try {
			ROBOT = new Robot();
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);

			// First visit: the portrait, a stroke from (330,150) to (330,350) on the sheet at (280,76)
			BogusCore.loadMinigame(World.DMV);
			await(() -> DMV.me != null && DMV.me.draw instanceof DrawBogusona);
			stroke(330, 150, 330, 250, 330, 350);
			// The signature, at twice its size on the sheet at (232,150)
			clickUntil(760, 452, () -> DMV.me.draw instanceof DrawSignature);
			stroke(300, 230, 500, 230, 700, 230);
			clickUntil(768, 352, SIGNATURE::exists);
			assertTrue(dark(BOGUSONA, 50, 174) && dark(BOGUSONA, 50, 100));
			assertFalse(dark(BOGUSONA, 50, 20) || dark(BOGUSONA, 300, 174));
			assertTrue(dark(SIGNATURE, 134, 40) && !dark(SIGNATURE, 134, 70));

			// The licence, clicked away, ends the visit: the medal is won
			await(() -> has(GetLicense.class));
			clickUntil(432, 300, () -> BogusCore.getMinigame() instanceof WorldMap);
			assertTrue(World.DMV.getMedals()[0].isUnlocked());

			// Second visit: the menu; a new signature leads back to it, and Leave to the map
			BogusCore.loadMinigame(World.DMV);
			await(() -> has(Revisit.class));
			assertNull(DMV.me.draw);
			clickUntil(632, 244, () -> DMV.me.draw instanceof DrawSignature);
			clickUntil(768, 352, () -> has(Revisit.class));
			assertFalse(dark(SIGNATURE, 134, 40));
			clickUntil(632, 308, () -> BogusCore.getMinigame() instanceof WorldMap);
		} finally {
			for (int i = 0; i < files.length; i++) {
				if (kept[i] != null)
					Files.write(files[i].toPath(), kept[i]);
				else
					files[i].delete();
			}
		}
	}
}
