package owg.util.opengl;

/**
 * An RGBA colour with float components from 0 to 1. ColorF itself is never changed after
 * construction; ColorFMutable is the subclass that may be.
 */
public class ColorF {
	public static final ColorF WHITE = new ColorF(1, 1, 1, 1);
	public static final ColorF BLACK = new ColorF(0, 0, 0, 1);
	public static final ColorF ZERO = new ColorF(0, 0, 0, 0);
	public static final ColorF GRAY = new ColorF(.5f, .5f, .5f, 1);
	public static final ColorF LTGRAY = new ColorF(.75f, .75f, .75f, 1);
	public static final ColorF DKGRAY = new ColorF(.25f, .25f, .25f, 1);
	public static final ColorF RED = new ColorF(1, 0, 0, 1);
	public static final ColorF GREEN = new ColorF(0, 1, 0, 1);
	public static final ColorF BLUE = new ColorF(0, 0, 1, 1);
	public static final ColorF CYAN = new ColorF(0, 1, 1, 1);
	public static final ColorF MAGENTA = new ColorF(1, 0, 1, 1);
	public static final ColorF YELLOW = new ColorF(1, 1, 0, 1);
	public static final ColorF BOGUSBLUE = new ColorF("#2F6FD0");

	protected float r, g, b, a;

	public ColorF(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * Bytes are read as unsigned, so (byte) 0xFF gives 1.
	 */
	public ColorF(byte r, byte g, byte b, byte a) {
		this((r & 0xFF) / 255f, (g & 0xFF) / 255f, (b & 0xFF) / 255f, (a & 0xFF) / 255f);
	}

	/**
	 * @param rgba at least four components; the array is copied
	 */
	public ColorF(float[] rgba) {
		this(rgba[0], rgba[1], rgba[2], rgba[3]);
	}

	/**
	 * Like java.awt.Color(int, boolean): 0xAARRGGBB, where the alpha byte is ignored and taken
	 * as opaque unless hasAlpha is set.
	 */
	public ColorF(int argb, boolean hasAlpha) {
		this((byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, hasAlpha ? (byte) (argb >>> 24) : (byte) 0xFF);
	}

	/**
	 * Parses "#RRGGBB", or "#RRGGBBAA" as written by toString.
	 */
	public ColorF(String hex) {
		this(parse(hex), true);
	}

	public ColorF(ColorF rgb, float alpha) {
		this(rgb.r, rgb.g, rgb.b, alpha);
	}

	private static int parse(String hex) {
		String s = hex.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		if (s.length() == 6)
			return 0xFF000000 | Integer.parseInt(s, 16);
		if (s.length() == 8) {
			int rgba = (int) Long.parseLong(s, 16);
			return (rgba >>> 8) | (rgba << 24);
		}
		throw new IllegalArgumentException("Not a colour: " + hex);
	}

	/**
	 * Returns a new mutable copy of this colour with the given alpha.
	 */
	public ColorFMutable deriveAlpha(float alpha) {
		return new ColorFMutable(new ColorF(this, alpha));
	}

	/**
	 * Returns a new colour f of the way from this colour to other (0 gives this, 1 gives other).
	 */
	public ColorF deriveMix(ColorF other, float f) {
		return new ColorF(r + (other.r - r) * f, g + (other.g - g) * f, b + (other.b - b) * f, a + (other.a - a) * f);
	}

	/**
	 * Packed 0xAARRGGBB, each component rounded to a byte.
	 */
	public int getARGB() {
		return (toByte(a) << 24) | (toByte(r) << 16) | (toByte(g) << 8) | toByte(b);
	}

	private static int toByte(float f) {
		return Math.round(Math.max(0, Math.min(1, f)) * 255);
	}

	/**
	 * Returns a new array {r, g, b, a}.
	 */
	public float[] getFloat() {
		return new float[] { r, g, b, a };
	}

	@Override
	public String toString() {
		int argb = getARGB();
		return String.format("#%06X%02X", argb & 0xFFFFFF, argb >>> 24);
	}

	public static class ColorFMutable extends ColorF {
		public ColorFMutable(int argb, boolean hasAlpha) {
			super(argb, hasAlpha);
		}

		public ColorFMutable(ColorF c) {
			super(c, c.a);
		}
	}
}
