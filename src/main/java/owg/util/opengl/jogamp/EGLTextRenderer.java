package owg.util.opengl.jogamp;

import com.jogamp.opengl.GL;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;
import owg.util.opengl.EGL;
import owg.util.opengl.EGL3;
import owg.util.opengl.GLFont.ColorProducer;
import owg.util.opengl.GLFont.OffsetProducer;
import owg.util.opengl.GLFont.PlainColor;
import owg.util.opengl.Tex;

/**
 * Draws text with an AWT font: each character is drawn once into a texture of its own, then as a
 * quad in the current matrices. Text space has y up from the baseline, as in JOGL's TextRenderer.
 */
public class EGLTextRenderer {
	private final EGL3 egl;
	private final Font font;
	private final boolean antialiased, mipmap;
	private final FontRenderContext frc;
	private final HashMap<Character, Glyph> glyphs = new HashMap<>();
	private boolean smoothing;
	private ColorProducer colorP = new PlainColor(ColorF.WHITE);
	private OffsetProducer offsetP;
	private ColorF savedColor;

	/** A character's texture (null if it shows nothing) and its top-left corner from the pen, y up. */
	private static class Glyph {
		Tex tex;
		int x, y;
	}

	/**
	 * A glyph's texture. A font collected undisposed has its glyphs disposed on the GL thread while
	 * their textures may be finalized on the finalizer thread: the two take turns on the renderer,
	 * so whichever comes first deletes the texture and the other finds it gone (egl null).
	 */
	private class GlyphTex extends Tex {
		GlyphTex(char c, byte[] data, int w, int h, boolean mipmap, boolean smoothing) {
			super("glyph " + c, new byte[][] { data }, new Point(), w, h, 1, 1, GL.GL_RGBA8, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, mipmap, smoothing,
					smoothing);
		}

		@Override
		protected void finalize() throws Throwable {
			synchronized (EGLTextRenderer.this) {
				super.finalize();
			}
		}
	}

	public EGLTextRenderer(EGL<?> egl, Font font, boolean antialiased, boolean mipmap) {
		this.egl = (EGL3) egl;
		this.font = font;
		this.antialiased = antialiased;
		this.mipmap = mipmap;
		frc = new FontRenderContext(null, antialiased, false);
	}

	public EGL<?> getEGL() {
		return egl;
	}

	/**
	 * Whether glyph textures made from now on are filtered linearly.
	 */
	public void setSmoothing(boolean smoothing) {
		this.smoothing = smoothing;
	}

	public void setColorProducer(ColorProducer colorP) {
		this.colorP = colorP;
	}

	public void setOffsetProducer(OffsetProducer offsetP) {
		this.offsetP = offsetP;
	}

	public float getCharWidth(char c) {
		return (float) font.getStringBounds(String.valueOf(c), frc).getWidth();
	}

	public void begin3DRendering() {
		savedColor = egl.getColor();
	}

	/**
	 * Restores the colour and leaves texturing off.
	 */
	public void end3DRendering() {
		egl.setColor(savedColor);
		egl.disableTexture();
	}

	/**
	 * Draws one line with its baseline starting at (x, y, z), scaled; control characters are skipped.
	 */
	public void draw3D(CharSequence text, int lineNumber, int x, int y, int z, float scale) {
		MatrixStack m = egl.modelviewMatrix();
		float pen = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isISOControl(c))
				continue;
			Glyph g = glyph(c);
			if (g.tex != null) {
				Point2D o = offsetP == null ? null : offsetP.getOffset(text, lineNumber, i);
				float ox = o == null ? 0 : (float) o.getX(), oy = o == null ? 0 : (float) o.getY();
				egl.setColor(colorP.getColor(text, lineNumber, i));
				egl.enableTexture2D(g.tex, 0);
				m.push();
				// Offsets are in screen pixels, y down.
				m.translatef(x + (pen + g.x + ox) * scale, y + (g.y - oy) * scale, z);
				m.scalef(g.tex.width * scale, -g.tex.height * scale, 1);
				egl.nwSquare.render();
				m.pop();
			}
			pen += getCharWidth(c);
		}
	}

	private Glyph glyph(char c) {
		Glyph g = glyphs.get(c);
		if (g == null) {
			g = new Glyph();
			GlyphVector gv = font.createGlyphVector(frc, String.valueOf(c));
			Rectangle b = gv.getPixelBounds(frc, 0, 0);
			if (!b.isEmpty()) {
				// One clear pixel around the glyph keeps filtering from reaching the next repeat.
				int w = b.width + 2, h = b.height + 2;
				BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2 = img.createGraphics();
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
						antialiased ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				g2.setColor(Color.WHITE);
				g2.drawGlyphVector(gv, 1 - b.x, 1 - b.y);
				g2.dispose();
				// Premultiplied white: every channel is the coverage.
				byte[] data = new byte[w * h * 4];
				for (int i = 0; i < w * h; i++) {
					byte a = (byte) (img.getRGB(i % w, i / w) >>> 24);
					data[i * 4] = data[i * 4 + 1] = data[i * 4 + 2] = data[i * 4 + 3] = a;
				}
				g.tex = new GlyphTex(c, data, w, h, mipmap, smoothing);
				g.x = b.x - 1;
				g.y = 1 - b.y;
			}
			glyphs.put(c, g);
		}
		return g;
	}

	public synchronized void dispose() {
		for (Glyph g : glyphs.values())
			if (g.tex != null)
				g.tex.destroy(egl);
		glyphs.clear();
	}
}
