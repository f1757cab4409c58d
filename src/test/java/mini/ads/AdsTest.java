package mini.ads;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.settings.Settings;
import bogus.userInput.Input;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import owg.util.Calc;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/**
 * The world in the running program: an advert made with clicks and keys for the first brief, scored,
 * uploaded to the stand-in of stubs/uploads, the Highway and the next brief; then the Computer Zone
 * cleared, the firing and the map.
 */
class AdsTest {
	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 2400 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	/** Runs between two steps, on the GL thread, followed by the step that reads what it gave. */
	private static void gl(Runnable r) {
		Running.gl(() -> {
			r.run();
			Running.step();
		});
	}

	/** Presses (and with up, releases) a mouse button at a point of the 864x486 game. */
	private static void mouse(int x, int y, int button, boolean down, boolean up) {
		gl(() -> {
			Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486d);
			int px = r.x + x * r.width / 864, py = r.y + y * r.height / 486;
			Input.INSTANCE.mouseMoved(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_MOVED, 0, 0, px, py, 0, false));
			if (down)
				Input.INSTANCE.mousePressed(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_PRESSED, 0, 0, px, py, 1, false, button));
			if (up)
				Input.INSTANCE.mouseReleased(new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_RELEASED, 0, 0, px, py, 1, false, button));
		});
	}

	private static void click(int x, int y) {
		mouse(x, y, 1, true, true);
	}

	/** A key pressed and released, with Ctrl held or not. */
	private static void key(int code, boolean ctrl) {
		int m = ctrl ? InputEvent.CTRL_DOWN_MASK : 0;
		gl(() -> {
			Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, KeyEvent.KEY_PRESSED, 0, m, code, KeyEvent.CHAR_UNDEFINED));
			Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, KeyEvent.KEY_RELEASED, 0, m, code, KeyEvent.CHAR_UNDEFINED));
		});
	}

	private static void type(String s) {
		gl(() -> {
			for (char c : s.toCharArray())
				Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		});
	}

	/** Submit is a TopButton: it must see the button held before the release. */
	private static void submit() {
		mouse(810, 16, 1, true, false);
		mouse(810, 16, 1, false, true);
	}

	@Test
	void advertScoredUploadedAndFired() throws Exception {
		File uploads = Files.createTempDirectory("uploads").toFile();
		byte[] kept = Running.keepSave(true);
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String java = ProcessHandle.current().info().command().get();
		Process stub = new ProcessBuilder(java, "stubs/uploads/UploadsStub.java", "" + port, uploads.getPath()).redirectErrorStream(true).start();
		try {
			new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
			Running.start(World.ADS);
			await(() -> BogusCore.getMinigame() instanceof Ads && Ads.me != null && Ads.me.shop != null && Ads.me.shop.active());
			Settings.settings.uploadsAddress = "http://localhost:" + port + "/";
			BoguShop shop = Ads.me.shop;
			List<PlacedDrawing> placed = shop.placed;

			// Away with the brief; the first palette drawing (Headline, FANCY) placed and its text typed
			click(400, 200);
			click(60, 60);
			click(400, 120);
			assertEquals(1, placed.size());
			click(760, 80);
			assertNotNull(shop.focusedProperty);
			type(" BigMeats\nMeat Barn & Co.X");
			key(KeyEvent.VK_X, false);
			assertEquals(1, placed.size(), "X types while the text has the focus");
			type("\b");
			assertEquals("Headline BigMeats\nMeat Barn & Co.", ((FontDrawing) placed.get(0).drawing).getString());
			// FANCY, "Big", "BigMeats" and the company: 4 * 1.95 rounds up to 8
			assertEquals(8, Ads.score(Job.MEAT_BARN, placed));

			// Right click deselects; a click selects; copy, paste twice, cut, delete
			mouse(400, 300, 3, true, true);
			assertNull(shop.selected);
			click(400, 120);
			key(KeyEvent.VK_C, true);
			key(KeyEvent.VK_V, true);
			key(KeyEvent.VK_V, true);
			assertEquals(3, placed.size());
			assertSame(placed.get(2), shop.selected);
			assertEquals(placed.get(0).x + 24, placed.get(2).x);
			key(KeyEvent.VK_X, true);
			assertNull(shop.selected);
			PlacedDrawing second = placed.get(1);
			click((int) second.x, (int) second.y);
			assertSame(second, shop.selected);
			key(KeyEvent.VK_X, false);
			assertEquals(1, placed.size());
			key(KeyEvent.VK_V, true);
			assertEquals(2, placed.size());
			assertEquals(16, Ads.score(Job.MEAT_BARN, placed));
			// Past three drawings MINIMALISM costs 2 each; MAXIMALISM gives 1 for each
			List<PlacedDrawing> five = List.of(placed.get(0), placed.get(0), placed.get(0), placed.get(0), placed.get(0));
			assertEquals(5 * placed.get(0).drawing.getWorth(Job.PIZZA_CORP) - 4, Ads.score(Job.PIZZA_CORP, five));
			assertEquals(5 * placed.get(0).drawing.getWorth(Job.BORGUS) + 5, Ads.score(Job.BORGUS, five));
			key(KeyEvent.VK_X, false);

			// Submitted, drawn right after the releasing step: the picture reaches the stand-in, the
			// Highway shows the score, the next brief comes
			mouse(810, 16, 1, true, false);
			Running.gl(() -> {
				Running.mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 810, 16);
				Running.step();
				Ads.me.render();
			});
			File png = new File(uploads, "1.png");
			await(() -> new File(uploads, "1.txt").exists());
			assertEquals("Meat Barn & Co.: 8 MMPSP", Files.readString(new File(uploads, "1.txt").toPath()));
			assertArrayEquals(Files.readAllBytes(new File("res/save/advert.png").toPath()), Files.readAllBytes(png.toPath()));
			// Read without the Submit button's tooltip: the canvas's top right corner is white
			BufferedImage pic = ImageIO.read(png);
			for (int x = pic.getWidth() * 9 / 10; x < pic.getWidth(); x++)
				for (int y = 0; y < pic.getHeight() / 20; y++)
					assertEquals(-1, pic.getRGB(x, y));
			assertTrue(Ads.me.getEntities().stream().anyMatch(e -> e instanceof Highway));
			assertFalse(shop.active());
			await(() -> Ads.me.level == 1 && shop.active());
			assertTrue(placed.isEmpty());

			// The last brief: the three Borgus of the Computer Zone deleted win the pepper, then the firing
			gl(() -> {
				Ads.me.level = Job.FIGHT.ordinal();
				shop.start(Job.FIGHT);
			});
			click(400, 200);
			for (int i = 0; i < 3; i++) {
				PlacedDrawing b = placed.get(0);
				click((int) b.x, (int) b.y);
				key(KeyEvent.VK_X, false);
			}
			assertTrue(placed.isEmpty());
			submit();
			await(() -> Ads.me != null && Ads.me.getEntities().stream().anyMatch(e -> e instanceof Ending));
			await(() -> BogusCore.getMinigame() instanceof WorldMap);
			assertEquals(1, World.ADS.stats.get(Medal.COMPLETION));
			assertEquals(1, World.ADS.stats.get("pepper"));
			assertEquals(0, World.ADS.stats.get("pro"));
		} finally {
			stub.destroy();
			Running.restoreSave(kept);
		}
	}
}
