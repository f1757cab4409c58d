/*
 * Draws into the shared offscreen GLTestContext and reads the pixels back. The first test builds a
 * two-frame PNG strip and loads it through TextureLib. It draws frame 1 on the top-left quarter,
 * then renders a yellow glyph, offset into the bottom-right quarter, and counts its pixels. Last
 * it checks a mipmapped texture's filter. The second test finalizes fonts and their glyph textures
 * from a separate thread while the test thread steps the EGL's queue of deferred work. The third
 * parses and formats colours.
 */
package owg.util.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static owg.util.opengl.GLTestContext.S;
import static owg.util.opengl.GLTestContext.argb;

import com.jogamp.opengl.GL;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import owg.util.euclidian.Compass;
import owg.util.opengl.jogamp.EGLTextRenderer;

class EGL3Test {
	@Test
	void drawsTextureFrameAndText(@TempDir File dir) throws Exception {
		// Two frames side by side: red, then green
		BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
		// Columns 0-3 are red and 4-7 green. The test expects the _2 in the file name to give two
		// frames and the name strip.
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 4; y++)
				img.setRGB(x, y, x < 4 ? 0xFFFF0000 : 0xFF00FF00);
		File png = new File(dir, "strip_2.png");
		ImageIO.write(img, "png", png);

		GLTestContext c = GLTestContext.get();
		EGL3 egl = c.egl;
		// EGL.getEGL on the raw GL must return the same EGL3 the context built.
		assertSame(egl, EGL.getEGL(c.gl));

		Tex tex = TextureLib.loadTexture(png, false);
		assertEquals("strip", tex.name);
		assertEquals(2, tex.length);
		assertSame(tex, TextureLib.tex("strip"));

		// popAttribs restores the viewport saved by pushAttribs, undoing the 1,2,3,4 setting.
		egl.pushAttribs(EGL3.VIEWPORT);
		egl.setViewport(1, 2, 3, 4);
		egl.popAttribs();
		assertEquals(new Rectangle(0, 0, S, S), egl.getViewport());

		egl.clearScreen(ColorF.BLACK);
		// Pixel coordinates with y down: (0,0) is the top left, and S is 64.
		egl.projectionMatrix().ortho(0, S, S, 0, -1, 1);
		egl.enableTexture2D(tex, 1);
		egl.modelviewMatrix().push();
		// Scaling by S/2 makes the square cover the top-left 32x32 quarter, which the checks at
		// (16,16) and (16,48) expect.
		egl.modelviewMatrix().scalef(S / 2, S / 2, 1);
		egl.nwSquare.render();
		egl.modelviewMatrix().pop();

		TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("DejaVuSansMono").deriveFont(24f), ColorF.WHITE);
		font.setColor(ColorF.YELLOW);
		// Set before the first draw: the offset brings the text back from the right edge
		font.setOffsetProducer((text, line, i) -> new Point(-S / 2, 0));
		font.render(egl, "#", S, S / 2, Compass.NORTHWEST);
		egl.checkError("draw");

		// argb flips rows, because glReadPixels fills the buffer from the bottom row up.
		ByteBuffer px = c.readPixels();
		assertEquals(0xFF00FF00, argb(px, 16, 16), "second frame at the top left");
		assertEquals(0xFF000000, argb(px, 16, 48), "nothing below the square");
		int yellow = 0;
		for (int x = S / 2; x < S; x++)
			for (int y = S / 2; y < S; y++)
				if (argb(px, x, y) == 0xFFFFFF00)
					yellow++;
		// Only pixels that are exactly yellow are counted, so blended edge pixels do not add to
		// the total.
		assertTrue(yellow > 20, "text drawn: " + yellow);
		font.dispose();

		// Mipmapped with linear minification: linear within each level too
		Tex mip = new Tex("mip", new byte[][] { new byte[64] }, new Point(), 4, 4, 1, 1, GL.GL_RGBA8, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, true, true, false);
		c.gl.glBindTexture(GL.GL_TEXTURE_2D, mip.tex(egl, 0));
		int[] filter = new int[1];
		c.gl.glGetTexParameteriv(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, filter, 0);
		assertEquals(GL.GL_LINEAR_MIPMAP_LINEAR, filter[0]);
		// Unbinds, so later tests start with no 2D texture bound.
		c.gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
	}

	/**
	 * Fonts dropped undisposed and collected while the GL thread steps: the finalizer thread (here
	 * a thread of the test) finalizes each font, which queues the disposal of its glyphs, and then
	 * its glyph textures, while the GL thread runs what is queued. Each texture is deleted once.
	 */
	@Test
	void collectedFontsDeleteTheirGlyphsOnce() throws Throwable {
		EGL3 egl = GLTestContext.get().egl;
		// Reflection reaches each font's rasterizer, its glyph map and each glyph's Tex, so the
		// thread below can finalize glyph textures directly.
		Field rasterizer = TTFFontRenderer.class.getDeclaredField("rasterizer"), glyphs = EGLTextRenderer.class.getDeclaredField("glyphs");
		Field tex = Class.forName(EGLTextRenderer.class.getName() + "$Glyph").getDeclaredField("tex");
		rasterizer.setAccessible(true);
		glyphs.setAccessible(true);
		tex.setAccessible(true);
		List<TTFFontRenderer> fonts = new ArrayList<>();
		// 200 fonts in 20 sizes, each rendering the alphabet so its glyphs have textures.
		for (int i = 0; i < 200; i++) {
			TTFFontRenderer f = new TTFFontRenderer(TTFFontRenderer.getFont("DejaVuSansMono").deriveFont(8f + i % 20), ColorF.WHITE);
			f.render(egl, "abcdefghijklmnopqrstuvwxyz", 0, 0, Compass.NORTHWEST);
			fonts.add(f);
		}
		Field later = EGL.class.getDeclaredField("later");
		later.setAccessible(true);
		// The EGL's queue of deferred work, which step() on the test thread runs.
		Queue<?> queue = (Queue<?>) later.get(egl);
		Throwable[] failed = new Throwable[1];
		// For each font: copy its glyphs, finalize the font, spin until the queue drains, then
		// finalize each glyph's Tex. This puts the font's disposal ahead of the glyph finalizers.
		Thread finalizer = new Thread(() -> {
			try {
				for (TTFFontRenderer f : fonts) {
					// Copied into an array before finalize, so the glyphs can still be reached
					// after the font's disposal is queued.
					Object[] g = ((Map<?, ?>) glyphs.get(rasterizer.get(f))).values().toArray();
					f.finalize();
					// The GL thread takes the font's disposal while the glyphs are finalized
					while (!queue.isEmpty())
						Thread.onSpinWait();
					for (Object o : g)
						((Tex) tex.get(o)).finalize();
				}
			} catch (Throwable e) {
				failed[0] = e;
			}
		});
		finalizer.start();
		// The test thread holds the GL context, so it keeps stepping while the other thread works.
		// The extra step afterwards runs whatever the last glyph finalizers queued.
		while (finalizer.isAlive())
			egl.step();
		egl.step();
		// An error on the worker thread is rethrown here so it fails the test.
		if (failed[0] != null)
			throw failed[0];
		egl.checkError("glyphs deleted");
	}

	@Test
	void parsesColours() {
		assertEquals(0xFF80B1CB, new ColorF("#80B1CB").getARGB());
		// toString gives #RRGGBBAA, with alpha 0x40/255 written as the last pair.
		assertEquals("#80B1CB40", new ColorF(new ColorF("#80B1CB"), 0x40 / 255f).toString());
		// Parsing an 8-digit string reads the last pair as alpha.
		assertEquals(0x4080B1CB, new ColorF(new ColorF("#80B1CB40").toString()).getARGB());
		// With false, the top byte 0x12 is dropped and the colour comes out opaque.
		assertEquals(0xFF80B1CB, new ColorF(0x1280B1CB, false).getARGB());
	}
}
