package owg.util.opengl;

import java.awt.geom.Point2D;

import owg.util.euclidian.Compass;

/**
 * A font that draws through an EGL, with per-character colours and offsets.
 */
public interface GLFont {
	/**
	 * Told of each line break inserted when text is wrapped.
	 */
	public interface LineBreakListener {
		/**
		 * @param lineNumber the line that was broken
		 * @param charPos the number of characters the line took, with the dropped space if any
		 */
		public void lineBroken(int lineNumber, int charPos);
	}

	/**
	 * Gives the colour of each character drawn.
	 */
	public interface ColorProducer extends LineBreakListener {
		public ColorF getColor(CharSequence text, int lineNumber, int charPos);
	}

	/**
	 * Gives an extra offset in pixels for each character drawn, or null for none.
	 */
	public interface OffsetProducer {
		public Point2D getOffset(CharSequence text, int lineNumber, int charPos);
	}

	/**
	 * One colour for all characters.
	 */
	public static class PlainColor implements ColorProducer {
		public final ColorF color;

		public PlainColor(ColorF color) {
			this.color = color;
		}

		@Override
		public ColorF getColor(CharSequence text, int lineNumber, int charPos) {
			return color;
		}

		@Override
		public void lineBroken(int lineNumber, int charPos) {}
	}

	public ColorProducer getColorProducer();

	public void setColorProducer(ColorProducer colorP);

	/**
	 * Draws every character in the colour.
	 */
	public default void setColor(ColorF color) {
		setColorProducer(new PlainColor(color));
	}

	public float getLineHeight();

	public float getLineSeparation();

	public float getLineWidth(CharSequence line);

	/**
	 * Draws the text (lines split at '\n') with its bounds anchored at (x, y) by the orientation.
	 */
	public void render(EGL<?> egl, String text, float x, float y, Compass orientation);
}
