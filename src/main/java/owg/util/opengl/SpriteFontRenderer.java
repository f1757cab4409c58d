package owg.util.opengl;

import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;

/**
 * A fixed-width font from a texture with one frame per character, from firstChar upwards.
 * Characters outside the texture (such as space) leave a blank cell.
 */
public class SpriteFontRenderer {
	/** The frame after '~': a full cell, as in teletext. */
	public static final char SOLID_BLOCK = 0x7F;

	private final Tex tex;
	private final char firstChar;
	private ColorF color;
	private float charSeparation;
	private final float lineSeparation;

	/**
	 * @param charSeparation the advance per character, in frame widths
	 * @param lineSeparation the advance per line, in frame heights
	 */
	public SpriteFontRenderer(String texture, char firstChar, ColorF color, float charSeparation, float lineSeparation) {
		this.tex = TextureLib.tex(texture);
		this.firstChar = firstChar;
		this.color = color;
		this.charSeparation = charSeparation;
		this.lineSeparation = lineSeparation;
	}

	/**
	 * The first character after the last one the texture holds.
	 */
	public char getEndChar() {
		return (char) (firstChar + tex.length);
	}

	public void setColor(ColorF color) {
		this.color = color;
	}

	public void setCharSeparation(float charSeparation) {
		this.charSeparation = charSeparation;
	}

	public void render(EGL<?> egl, CharSequence[] lines, float x, float y, Compass orientation) {
		render(egl, lines, x, y, orientation, 1, 1, 0);
	}

	/**
	 * Draws the text scaled, each character advancing extraSpacing more pixels (before scaling).
	 */
	public void render(EGL<?> egl, String text, float x, float y, Compass orientation, float xScale, float yScale, int extraSpacing) {
		render(egl, text.split("\n", -1), x, y, orientation, xScale, yScale, extraSpacing);
	}

	private void render(EGL<?> egl, CharSequence[] lines, float x, float y, Compass orientation, float xScale, float yScale, int extraSpacing) {
		EGL3 e = (EGL3) egl;
		float cw = (tex.width * charSeparation + extraSpacing) * xScale, lh = tex.height * lineSeparation * yScale;
		int longest = 0;
		for (CharSequence line : lines)
			longest = Math.max(longest, line.length());
		float x0 = x - longest * cw * orientation.dx, y0 = y - lines.length * lh * orientation.dy;
		MatrixStack m = e.modelviewMatrix();
		boolean padded = tex.xMult != 1 || tex.yMult != 1;
		if (padded) {
			e.textureMatrix().push();
			e.textureMatrix().scalef(tex.xMult, tex.yMult, 1);
		}
		e.setColor(color);
		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; j < lines[i].length(); j++) {
				char c = lines[i].charAt(j);
				if (c < firstChar || c >= getEndChar())
					continue;
				e.enableTexture2D(tex, c - firstChar);
				m.push();
				m.translatef(x0 + j * cw, y0 + i * lh, 0);
				m.scalef(tex.width * xScale, tex.height * yScale, 1);
				e.nwSquare.render();
				m.pop();
			}
		}
		if (padded)
			e.textureMatrix().pop();
		e.disableTexture();
	}
}
