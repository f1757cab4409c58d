package owg.util.opengl;

import com.jogamp.opengl.GLContext;

import java.awt.Font;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.HashMap;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.jogamp.EGLTextRenderer;

public class TTFFontRenderer implements GLFont {
	/**
	 * No antialiasing, default transform, no fractionalmetrics.
	 */
	private static final FontRenderContext NULL_FRC = new FontRenderContext(new AffineTransform(), false, false);
	/**
	 * Where to look for fonts.
	 */
	public static File FONT_DIRECTORY = new File("res/fonts/");
	/**
	 * Cache of loaded fonts, keyed by file name.
	 */
	private static HashMap<String, Font> fonts = new HashMap<String, Font>();


	/**
	 * Sets up the font. Fonts can be reused, but must be disposed!
	 * 
	 * @param baseFont
	 *            the base font
	 * @param color
	 *            the font color
	 */
	public TTFFontRenderer(Font baseFont, ColorF color) {
		this(baseFont, color, 0, -4);
	}

	/**
	 * Font with the given color. Line separation is set to a default value of
	 * 1.5*charwidth('m').
	 * 
	 * @param baseFont
	 *            the font to render with
	 * @param color
	 *            the color of the font
	 * @param withAA
	 *            whether this font is antialiased
	 */
	public TTFFontRenderer(Font baseFont, ColorF color, boolean withAA) {
		this(baseFont, 1.5f, color, withAA, 0, -4);
	}

	public TTFFontRenderer(Font baseFont, ColorF color, int xOffset, int yOffset) {
		this(baseFont, 1.5f, color, false, xOffset, yOffset);
	}

	public TTFFontRenderer(Font baseFont, float lineSeparation, ColorF color) {
		this(baseFont, lineSeparation, color, false);
	}

	/**
	 * Creates the font according to the specified parameters.
	 * 
	 * @param baseFont
	 *            the font to render with
	 * @param lineSeparation
	 *            the separation of two lines of text
	 * @param color
	 *            the color of the font
	 * @param withAA
	 *            whether this font is antialiased
	 */
	public TTFFontRenderer(Font baseFont, float lineSeparation, ColorF color, boolean withAA) {
		this(baseFont, lineSeparation, color, withAA, 0, -4);
	}

	/**
	 * Offsets default to (0, -4) and line separation to 1.5 in the shorter constructors.
	 */
	public TTFFontRenderer(Font baseFont, float lineSeparation, ColorF color, boolean withAA, int xOffset, int yOffset) {
		this.offset = new Point(xOffset, yOffset);
		this.font = baseFont;
		colorP = new PlainColor(color);
		this.lineSeparation = lineSeparation;
		antialiased = withAA;
	}

	public TTFFontRenderer(Font baseFont, int style, int size, float lineSeparation, ColorF color) {
		this(baseFont, style, size, lineSeparation, color, 0, -4);
	}

	public TTFFontRenderer(Font baseFont, int style, int size, float lineSeparation, ColorF color, int xOffset, int yOffset) {
		this(baseFont, style, size, lineSeparation, color, false, xOffset, yOffset);
	}

	public TTFFontRenderer(Font baseFont, int style, int size, float lineSeparation, ColorF color, boolean antialiased, int xOffset, int yOffset) {
		this(baseFont.deriveFont(style, size), lineSeparation, color, antialiased, xOffset, yOffset);
	}

	public void setColorProducer(ColorProducer colorP) {
		this.colorP = colorP;
		if (rasterizer != null)
			rasterizer.setColorProducer(colorP);
	}

	public ColorProducer getColorProducer() {
		return colorP;
	}

	public void begin() {
		begin(EGL.getEGL(GLContext.getCurrentGL()));
	}

	public void forceInitialization(EGL<?> egl) {
		assert !disposed : this + " has been disposed and cannot be used.";

		if (rasterizer == null) {
			// Created on first use with the EGL passed in; color and offset producers set before
			// this are applied here.
			rasterizer = new EGLTextRenderer(egl, font, antialiased, false);
			rasterizer.setSmoothing(antialiased);
			rasterizer.setColorProducer(colorP);
			rasterizer.setOffsetProducer(offsetP);
		}
	}

	public void begin(EGL<?> egl) {
		forceInitialization(egl);

		// Both matrices are pushed here and popped in end, so every begin must be paired with
		// exactly one end.
		egl.projectionMatrix().push();
		MatrixStack um = egl.modelviewMatrix();
		um.push();

		rasterizer.begin3DRendering();

		// The translation comes after the flip, so negating offset.y makes the offset act in
		// unflipped coordinates.
		um.scalef(1, -1, 1); //Flip y
		um.translatef(offset.x, -offset.y, 0f);
	}

	public void end() {
		rasterizer.end3DRendering();
		EGL<?> egl = rasterizer.getEGL();
		egl.modelviewMatrix().pop();
		egl.projectionMatrix().pop();
	}

	public void renderTruncated(EGL<?> egl, String text, float x, float y, Compass orientation, float maxWidth) {
		begin(egl);
		drawTruncated(text, x, y, orientation, maxWidth);
		end();
	}

	public void renderTruncated(EGL<?> egl, String[] text, float x, float y, Compass orientation, float maxWidth) {
		begin(egl);
		drawTruncated(text, x, y, orientation, maxWidth);
		end();
	}

	public void renderConstrained(EGL<?> egl, String text, float x, float y, Compass orientation, float maxWidth) {
		begin(egl);
		drawConstrained(text, x, y, orientation, maxWidth);
		end();
	}

	public void renderConstrained(EGL<?> egl, String[] text, float x, float y, Compass orientation, float maxWidth) {
		begin(egl);
		drawConstrained(text, x, y, orientation, maxWidth);
		end();
	}

	public void render(EGL<?> egl, String text, float x, float y, Compass orientation) {
		begin(egl);
		draw(text, x, y, orientation);
		end();
	}

	public void render(EGL<?> egl, CharSequence[] text, float x, float y, Compass orientation) {
		begin(egl);
		draw(text, x, y, orientation, 1);
		end();
	}


	/**
	 * Renders the provided text at the desired 2D coordinates.
	 * 
	 * @param string
	 *            the string to render
	 * @param x
	 *            the x position on the screen.
	 * @param y
	 *            the y position on the screen
	 */
	public void draw(String string, float x, float y) {
		draw(string, x, y, Compass.NORTHWEST);
	}

	public void draw(String string, float x, float y, Compass orientation) {
		draw(string, x, y, orientation, 1f);
	}

	public void draw(String string, float x, float y, Compass orientation, float scale) {
		// The -1 limit keeps trailing empty strings, so a trailing newline adds a line.
		draw(string.split("\n", -1), x, y, orientation, scale);
	}

	public String[] getTruncatedText(String[] lines, float maxWidth) {
		for (int i = 0; i < lines.length; i++) {
			// Lines at or over maxWidth get "...". If "..." alone does not fit, the line becomes
			// empty. The array is changed in place and also returned.
			if (getLineWidth(lines[i]) >= maxWidth) {
				String appendix = "...";
				if (getStringWidth(appendix) >= maxWidth) {
					lines[i] = "";
				} else {
					StringBuilder prefix = new StringBuilder();
					final String line = lines[i];

					for (int len = 0; len < line.length(); len++) {
						prefix.append(line.charAt(len));
						// Characters are added until prefix plus "..." reaches maxWidth; the last
						// one is then removed so the result stays under it.
						if (getStringWidth(prefix + appendix) >= maxWidth) {
							prefix.setLength(prefix.length() - 1);
							break;
						}
					}
					lines[i] = prefix.toString() + appendix;
				}
			}
		}

		return lines;
	}

	public String[] getTruncatedText(String text, float maxWidth) {
		return getTruncatedText(text.split("\n", -1), maxWidth);
	}

	public void drawTruncated(String[] text, float vx, float vy, Compass align, float maxWidth) {
		drawTruncated(Calc.join(text, 0, text.length, "\n"), vx, vy, align, maxWidth);
	}

	public void drawTruncated(String text, float vx, float vy, Compass align, float maxWidth) {
		draw(getTruncatedText(text, maxWidth), vx, vy, align, 1f);
	}

	public String getConstrainedText(String[] text, int maxWidth, LineBreakListener lbl) {
		return getConstrainedText(Calc.join(text, 0, text.length, "\n"), maxWidth, lbl);
	}

	public String getConstrainedText(String text, float maxWidth, LineBreakListener lbl) {
		String result = "";
		String toPrint = text;

		int lineNumber = 0, lineStartIndex = 0, lineEndIndex, lastSpaceIndex = -1;
		// Text no wider than maxWidth is returned unchanged. Otherwise each line breaks at the
		// last space since its start (the space is dropped), or mid-word at the current character
		// when there is none, or at an explicit newline.
		if (getStringWidth(text) > maxWidth) {
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == ' ') { //Is a space
					lastSpaceIndex = i;
				}

				lineEndIndex = -1;

				if (text.charAt(i) == '\n') { //Can chop here
					lineEndIndex = i; //End IS a newline
				} else if (getStringWidth(text.subSequence(lineStartIndex, i).toString()) >= maxWidth) {
					if (lastSpaceIndex == -1)
						lineEndIndex = i; //End ISN'T a newline or space
					else
						lineEndIndex = lastSpaceIndex; //End IS a space
				}

				if (lineEndIndex != -1) {
					final int prevLineStartIndex = lineStartIndex;

					if (lineStartIndex == 0)
						result = text.substring(lineStartIndex, lineEndIndex);
					else
						result += "\n" + text.substring(lineStartIndex, lineEndIndex);

					// A mid-word break keeps character i as the start of the next line; a space or
					// newline break skips that character.
					if (lastSpaceIndex == -1 && text.charAt(i) != '\n') //End ISN'T a newline or space
						lineStartIndex = lineEndIndex; //Go back one
					else
						//End IS a newline OR space
						lineStartIndex = lineEndIndex + 1; //Go to next char

					// Only inserted breaks are reported. The count includes the dropped space, so
					// for "ab cd" broken at the space the listener gets 3.
					if (lbl != null && text.charAt(i) != '\n')
						lbl.lineBroken(lineNumber, lineStartIndex - prevLineStartIndex); //Newline 'wasn't' there

					//No space yet
					lastSpaceIndex = -1;
					lineNumber++;
				}
			}

			// The remainder after the last break is always appended, so the result has at least
			// two lines once wrapping starts.
			result += "\n" + text.substring(lineStartIndex, text.length());
			toPrint = result;
		}

		return toPrint;
	}

	public void drawConstrained(String[] text, float vx, float vy, Compass align, float maxWidth) {
		drawConstrained(Calc.join(text, 0, text.length, "\n"), vx, vy, align, maxWidth);
	}

	public void drawConstrained(String text, float vx, float vy, Compass align, float maxWidth) {
		// The color producer is passed as the listener, so it is told of every inserted break.
		draw(getConstrainedText(text, maxWidth, colorP), vx, vy, align);
	}

	public void draw(CharSequence[] strings, float x, float y, Compass orientation, float scale) {
		assert rasterizer != null : "Must call begin before using this method!";

		float yOff = -getStringHeight(strings.length) * orientation.dy * scale;
		for (int i = 0; i < strings.length; i++) {
			float xOff = -getLineWidth(strings[i]) * orientation.dx * scale;
			// The y axis is flipped in begin, hence -y. Line i sits (i + 1) line heights down. A
			// 100 px line with dx 0.5 shifts x by -50. Positions are truncated to whole pixels.
			rasterizer.draw3D(strings[i], i, (int) (x + xOff), (int) (-y - yOff - getLineHeight() * (i + 1) * scale), 0, scale);
		}
	}

	/**
	 * The height of a string, where the newline character also adds height.
	 * 
	 * @param string
	 *            the string
	 * @return the height of the string.
	 */
	public float getStringHeight(String string) {
		return getStringHeight(string.split("\n", -1).length);
	}

	public float getStringHeight(int lines) {
		return lines * getLineHeight();
	}

	public float getLineHeight() {
		// Floored to whole pixels: an 'm' 10 px wide with separation 1.5 gives 15. The width comes
		// from AWT before the rasterizer exists and from the rasterizer afterwards, so the result
		// can differ.
		return (int) (getCharWidth('m') * lineSeparation);
	}

	public float getStringWidth(String string) {
		String[] lines = string.split("\n", -1);
		return getStringWidth(lines);
	}

	public float getStringWidth(CharSequence[] strings) {
		float maxWidth = 0;
		for (int i = 0; i < strings.length; i++)
			maxWidth = Math.max(maxWidth, getLineWidth(strings[i]));

		return maxWidth;
	}

	public float getLineWidth(CharSequence string) {
		int len = 0;
		char[] chars = new char[string.length()]; //Will at most be this long

		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			// Control characters, newlines and tabs included, add no width. The total is rounded
			// up to a whole pixel.
			if (!Character.isISOControl(c))
				chars[len++] = c;
		}

		float candWidth = (float) font.getStringBounds(chars, 0, len, NULL_FRC).getWidth();
		return (float) Math.ceil(candWidth);
	}

	public int getSize() {
		return font.getSize();
	}

	public float getCharWidth(char c) {
		if (rasterizer == null)
			return (float) font.getStringBounds(String.valueOf(c), NULL_FRC).getWidth();

		return rasterizer.getCharWidth(c);

	}

	/**
	 * Failed loads print the error and return null without caching, so a later call retries.
	 * ".ttf" is appended to the name.
	 */
	public static synchronized Font getFont(String ttfFileName) {
		if (fonts.containsKey(ttfFileName)) {
			return fonts.get(ttfFileName);
		}

		try {
			Font font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_DIRECTORY, ttfFileName + ".ttf"));
			fonts.put(ttfFileName, font);
			return font;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public boolean isDisposed() {
		return disposed;
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + font + ")";
	}

	private boolean disposed = false;

	/**
	 * Disposal is queued through the renderer's EGL rather than run on the finalizer thread.
	 */
	public void finalize() {
		synchronized (this) {
			if (rasterizer != null) {
				final EGLTextRenderer r = rasterizer;
				r.getEGL().invokeLater(new Runnable() {

					@Override
					public void run() {
						r.dispose();
					}
				});
				rasterizer = null;
			}
			disposed = true;
		}
	}

	public synchronized void dispose() {
		// A second dispose only prints a warning. Unlike finalize, this disposes the rasterizer on
		// the calling thread.
		if (disposed)
			System.err.println(this + " already disposed!");
		else if (rasterizer != null) {
			rasterizer.dispose();
			rasterizer = null;
		}
		disposed = true;
	}

	public void setOffsetProducer(OffsetProducer offset) {
		this.offsetP = offset;
		if (rasterizer != null)
			rasterizer.setOffsetProducer(offsetP);
	}

	public float getLineSeparation() {
		return lineSeparation;
	}

	private final Font font;
	public final float lineSeparation;
	private EGLTextRenderer rasterizer;
	public final boolean antialiased;
	private ColorProducer colorP;
	private OffsetProducer offsetP;
	private final Point offset;
}
