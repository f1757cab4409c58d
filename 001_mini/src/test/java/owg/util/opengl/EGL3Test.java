package owg.util.opengl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.DebugGL3;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import owg.util.euclidian.Compass;

class EGL3Test {
	static final int S = 64;

	@Test
	void drawsTextureFrameAndText(@TempDir File dir) throws Exception {
		// Two frames side by side: red, then green
		BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 4; y++)
				img.setRGB(x, y, x < 4 ? 0xFFFF0000 : 0xFF00FF00);
		File png = new File(dir, "strip_2.png");
		ImageIO.write(img, "png", png);

		GLProfile profile = GLProfile.get(GLProfile.GL3);
		GLCapabilities caps = new GLCapabilities(profile);
		caps.setStencilBits(8);
		GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, caps, null, S, S);
		drawable.display();
		drawable.getContext().makeCurrent();
		try {
			GL3 gl = new DebugGL3(drawable.getGL().getGL3());
			EGL3 egl = new EGL3(gl, false, false);
			assertSame(egl, EGL.getEGL(gl));

			Tex tex = TextureLib.loadTexture(png, false);
			assertEquals("strip", tex.name);
			assertEquals(2, tex.length);
			assertSame(tex, TextureLib.tex("strip"));

			egl.pushAttribs(EGL3.VIEWPORT);
			egl.setViewport(1, 2, 3, 4);
			egl.popAttribs();
			assertEquals(new Rectangle(0, 0, S, S), egl.getViewport());

			egl.clearScreen(ColorF.BLACK);
			egl.projectionMatrix().ortho(0, S, S, 0, -1, 1);
			egl.enableTexture2D(tex, 1);
			egl.modelviewMatrix().push();
			egl.modelviewMatrix().scalef(S / 2, S / 2, 1);
			egl.nwSquare.render();
			egl.modelviewMatrix().pop();

			TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("DejaVuSansMono").deriveFont(24f), ColorF.WHITE);
			font.setColor(ColorF.YELLOW);
			font.render(egl, "#", S / 2, S / 2, Compass.NORTHWEST);
			egl.checkError("draw");

			ByteBuffer px = Buffers.newDirectByteBuffer(S * S * 4);
			gl.glReadPixels(0, 0, S, S, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, px);
			assertEquals(0xFF00FF00, argb(px, 16, 16), "second frame at the top left");
			assertEquals(0xFF000000, argb(px, 16, 48), "nothing below the square");
			int yellow = 0;
			for (int x = S / 2; x < S; x++)
				for (int y = S / 2; y < S; y++)
					if (argb(px, x, y) == 0xFFFFFF00)
						yellow++;
			assertTrue(yellow > 20, "text drawn: " + yellow);
			font.dispose();
			egl.dispose();
		} finally {
			drawable.getContext().release();
			drawable.destroy();
		}
	}

	/** The pixel at (x, y) counted from the top, as 0xAARRGGBB. */
	private static int argb(ByteBuffer px, int x, int y) {
		int i = ((S - 1 - y) * S + x) * 4;
		return (px.get(i + 3) & 0xFF) << 24 | (px.get(i) & 0xFF) << 16 | (px.get(i + 1) & 0xFF) << 8 | px.get(i + 2) & 0xFF;
	}

	@Test
	void parsesColours() {
		assertEquals(0xFF80B1CB, new ColorF("#80B1CB").getARGB());
		assertEquals("#80B1CB40", new ColorF(new ColorF("#80B1CB"), 0x40 / 255f).toString());
		assertEquals(0x4080B1CB, new ColorF(new ColorF("#80B1CB40").toString()).getARGB());
		assertEquals(0xFF80B1CB, new ColorF(0x1280B1CB, false).getARGB());
	}
}
