package owg.util;

import java.awt.Rectangle;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * Static maths, random, text and file helpers.
 */
public final class Calc {
	private static final Random RANDOM = new Random();
	/** Sine table for fastSin/fastCos: one full turn in SIN_SIZE steps. */
	private static final int SIN_SIZE = 1 << 14;
	private static final float[] SIN = new float[SIN_SIZE];
	static {
		for (int i = 0; i < SIN_SIZE; i++)
			SIN[i] = (float) Math.sin(i * 2 * Math.PI / SIN_SIZE);
	}

	private Calc() {
	}

	// ========================================
	// Files, threads and text.
	// ========================================
	/** The folder the program runs in: the working directory. */
	public static String getWorkingDirectory(Class<?> mainClass) {
		return new File("").getAbsolutePath();
	}

	/** The file's lines; an unreadable file throws UncheckedIOException. */
	public static String[] lineByLine(File f) {
		try {
			return Files.readAllLines(f.toPath()).toArray(new String[0]);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Makes the file's folder and, if the file exists, makes it writable. */
	public static void ensureWritable(File f) {
		final File parent = f.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		if (f.exists())
			f.setWritable(true);
	}

	/** Closes c, ignoring null and IOException. */
	public static void forceClose(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Ignored: used in error paths.
			}
		}
	}

	/** Sleeps ms milliseconds; an interrupt ends the sleep early and stays flagged. */
	public static void forceSleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Joins parts[from..to) with sep between them. */
	public static String join(String[] parts, int from, int to, String sep) {
		return String.join(sep, Arrays.asList(parts).subList(from, to));
	}

	public static String toString(Object... values) {
		return Arrays.toString(values);
	}

	public static boolean isEnglishVowel(char c) {
		return "aeiouAEIOU".indexOf(c) >= 0;
	}

	// ========================================
	// Limits and easing.
	// ========================================
	public static boolean isContained(int v, int min, int max) {
		return v >= min && v <= max;
	}

	public static int limit(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}

	public static float limit(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	public static double limit(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}

	/**
	 * Clamps v into [min, max] and adds 1 to flags[index] if it was clamped, so clamping x and y
	 * into a square leaves 0 inside, 1 on a side and 2 at a corner.
	 */
	public static double limit(double v, double min, double max, byte[] flags, byte index) {
		if (v < min || v > max)
			flags[index]++;
		return limit(v, min, max);
	}

	/** Wraps v into [0, max). */
	public static int cyclic(int v, int max) {
		return Math.floorMod(v, max);
	}

	/** Wraps v into [0, max). */
	public static double cyclic(double v, double max) {
		double r = v % max;
		if (r < 0)
			r += max;
		// A tiny negative v would round up to max itself.
		return r < max ? r : 0;
	}

	/** Wraps v into [min, max). */
	public static double cyclic(double v, double min, double max) {
		return min + cyclic(v - min, max - min);
	}

	/** Wraps v into [0, max). */
	public static float cyclic(float v, float max) {
		float r = v % max;
		if (r < 0)
			r += max;
		return r < max ? r : 0;
	}

	/** Wraps v into [min, max). */
	public static float cyclic(float v, float min, float max) {
		return min + cyclic(v - min, max - min);
	}

	/** Moves cur a div-th of the way to target. */
	public static double approachDiv(double cur, double target, double div) {
		return cur + (target - cur) / div;
	}

	/** Moves cur toward target by at most step, without passing it. */
	public static double approachLin(double cur, double target, double step) {
		return cur < target ? Math.min(cur + step, target) : Math.max(cur - step, target);
	}

	/** Moves cur toward target by at most step, without passing it. */
	public static float approachLin(float cur, float target, float step) {
		return cur < target ? Math.min(cur + step, target) : Math.max(cur - step, target);
	}

	// ========================================
	// Geometry.
	// ========================================
	public static double dist(double dx, double dy) {
		return Math.sqrt(dx * dx + dy * dy);
	}

	public static double dist(double x1, double y1, double x2, double y2) {
		return dist(x2 - x1, y2 - y1);
	}

	public static double sqDist(double dx, double dy) {
		return dx * dx + dy * dy;
	}

	/**
	 * Angle in radians from (x1,y1) to (x2,y2), counter-clockwise on a screen whose y grows down
	 * (the point (cos a, -sin a) lies at angle a); agrees with dirX/dirY.
	 */
	public static double dir(double x1, double y1, double x2, double y2) {
		return Math.atan2(y1 - y2, x2 - x1);
	}

	/** The shortest signed turn from angle a to angle b, in [-PI, PI). */
	public static double dirDiff(double a, double b) {
		return cyclic(b - a, -Math.PI, Math.PI);
	}

	public static double dirX(double len, double dir) {
		return len * Math.cos(dir);
	}

	public static double dirY(double len, double dir) {
		return -len * Math.sin(dir);
	}

	public static double toRad(double deg) {
		return Math.toRadians(deg);
	}

	/** sign(b) * |b|^e */
	public static double signedPow(double b, double e) {
		return Math.signum(b) * Math.pow(Math.abs(b), e);
	}

	/** Scales v in place to length 1; a zero vector stays as it is. */
	public static void normalize(float[] v) {
		double sq = 0;
		for (float f : v)
			sq += f * f;
		if (sq == 0)
			return;
		final float inv = (float) (1 / Math.sqrt(sq));
		for (int i = 0; i < v.length; i++)
			v[i] *= inv;
	}

	/** Table sine of a in radians. */
	public static float fastSin(float a) {
		return SIN[Math.round(a * (SIN_SIZE / (float) (2 * Math.PI))) & (SIN_SIZE - 1)];
	}

	/** Table cosine of a in radians. */
	public static float fastCos(float a) {
		return SIN[(Math.round(a * (SIN_SIZE / (float) (2 * Math.PI))) + SIN_SIZE / 4) & (SIN_SIZE - 1)];
	}

	/**
	 * The largest rectangle of the given aspect (width / height) centred in a w by h area.
	 */
	public static Rectangle computeLetterbox(int w, int h, double aspect) {
		if (w > h * aspect) {
			final int lw = (int) Math.round(h * aspect);
			return new Rectangle((w - lw) / 2, 0, lw, h);
		}
		final int lh = (int) Math.round(w / aspect);
		return new Rectangle(0, (h - lh) / 2, w, lh);
	}

	// ========================================
	// Random.
	// ========================================
	/** Uniform in [0, 1). */
	public static float random() {
		return RANDOM.nextFloat();
	}

	/** Uniform in [0, max). */
	public static double random(double max) {
		return RANDOM.nextDouble() * max;
	}

	/** Uniform in [-r, r). */
	public static double rangedRandom(double r) {
		return (RANDOM.nextDouble() * 2 - 1) * r;
	}

	@SafeVarargs
	public static <T> T choose(T... options) {
		return options[RANDOM.nextInt(options.length)];
	}
}
