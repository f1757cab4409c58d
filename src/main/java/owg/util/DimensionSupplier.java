package owg.util;

/**
 * A source of a width and a height in pixels.
 */
public interface DimensionSupplier {
	public int getWidth();

	public int getHeight();
}
