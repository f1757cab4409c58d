package bogus.core;

import static org.junit.jupiter.api.Assertions.*;

import fenlanix.ControlsRenderer;
import fenlanix.Tab;
import fenlanix.TabbedBox;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import mini.dummy.Dummy;

import org.junit.jupiter.api.Test;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.EGL;
import owg.util.opengl.TTFFontRenderer;

import thumbs.ThumbsTest;

import world.Stats;
import world.World;
import world.World.Download;
import world.controls.Key;
import world.controls.MegaKey;
import world.map.WorldMap;
import world.medal.Medal;

/**
 * In the running program: completeMinigame sets the win, unlocks its medal, saves and shows the
 * map; on the map a vote by key reaches the feedback stand-in, and a stopped one shows as a
 * failed download. The map's box of instructions and credits lays its text out in the box.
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

	/**
	 * Draws a box of the map's size with the one tab t at (0, 0), on the GL thread; gives where its
	 * body text goes: {x, y, scale, lines added in drawing}.
	 */
	private static float[] body(Tab t) {
		return Running.gl(() -> {
			TabbedBox box = new TabbedBox(t);
			box.setSize(300, 300);
			box.setPadding(10);
			float[] at = new float[4];
			try {
				Field f = TabbedBox.class.getDeclaredField("font");
				f.setAccessible(true);
				f.set(box, new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 22f), ColorF.BLACK, true) {
					// The body is drawn last, after the tab titles
					@Override
					public void render(EGL<?> egl, String text, float x, float y, Compass o) {
						renderConstrained(egl, text, x, y, o, Float.MAX_VALUE);
					}

					@Override
					public void renderConstrained(EGL<?> egl, String text, float x, float y, Compass o, float width) {
						float[] m = egl.modelviewMatrix().get();
						at[0] = m[12];
						at[1] = m[13];
						at[2] = m[0];
						at[3] = getConstrainedText(text, width, null).split("\n").length - text.split("\n").length;
					}
				});
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			BogusCore.egl.modelviewMatrix().push();
			BogusCore.egl.modelviewMatrix().identity();
			box.render(0, 0);
			BogusCore.egl.modelviewMatrix().pop();
			return at;
		});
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

			// A text too long for the box takes a smaller font, still centred and as wide as the box;
			// a text anchored south-east sits at the box's inner corner
			String[] text = new String[12];
			Arrays.fill(text, "Bogus seeks to satisfy his immense hunger for ghost meat, and the ghosts flee from him through the maze, round and round, until the last of them is eaten and the next level comes.");
			float[] at = body(new Tab("Credits", Tab.NO_KEY, null, text));
			assertTrue(at[2] < .5f);
			assertArrayEquals(new float[] { 150, 150, 0 }, new float[] { at[0], at[1], at[3] });
			at = body(new Tab("Credits", Tab.NO_KEY, null, new String[] { "Bogus" }, Compass.SOUTHEAST));
			assertArrayEquals(new float[] { 290, 290 }, Arrays.copyOf(at, 2));
			// A key group with a key the keyboard picture lacks draws its legend
			Running.gl(() -> new ControlsRenderer(.33f, new MegaKey("Tab Key", "Indent", new Key(KeyEvent.VK_TAB, ""))).render(0, 0));
		} finally {
			if (stub != null)
				stub.destroy();
			Running.restoreSave(kept);
		}
	}
}
