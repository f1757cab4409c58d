package owg.util.euclidian;

/**
 * Mutable 2D double vector; the mutators change this vector and return it.
 */
public class V2D extends VXD implements Cloneable {
	public static final V2D ZERO = new V2D();
	public static final V2D NEG_Y = new V2D(0, -1);

	public V2D() {
		this(0, 0);
	}

	public V2D(double x, double y) {
		super(new double[] {x, y});
	}

	/** Reads x and y from a[offset] and a[offset + 1]. */
	public V2D(float[] a, int offset) {
		this(a[offset], a[offset + 1]);
	}

	/** A random vector of length 1. */
	public static V2D unitRandom() {
		final double a = Math.random() * 2 * Math.PI;
		return new V2D(Math.cos(a), Math.sin(a));
	}

	public V2D x(double x) {
		p[0] = x;
		return this;
	}

	public V2D y(double y) {
		p[1] = y;
		return this;
	}

	public V2D set(double x, double y) {
		p[0] = x;
		p[1] = y;
		return this;
	}

	public V2D set(V2D v) {
		return set(v.p[0], v.p[1]);
	}

	public V2D add(double x, double y) {
		p[0] += x;
		p[1] += y;
		return this;
	}

	public V2D add(V2D v) {
		return add(v, 1);
	}

	/** this += v * scale */
	public V2D add(V2D v, double scale) {
		addP(v, scale);
		return this;
	}

	public V2D sub(V2D v) {
		return add(v, -1);
	}

	public V2D multiply(double f) {
		multiplyP(f);
		return this;
	}

	/** Scales to length 1; a zero vector stays zero. */
	public V2D normalize() {
		final double l = len();
		return l == 0 ? this : multiply(1 / l);
	}

	/** Changes the length by amount, keeping the direction; the length stops at 0. */
	public V2D accelerate(double amount) {
		final double l = len();
		return l == 0 ? this : multiply(Math.max(0, l + amount) / l);
	}

	/** Moves toward target by at most amount, without passing it. */
	public V2D accelerateTowards(V2D target, double amount) {
		towardsP(target, amount);
		return this;
	}

	/** this = this * (1 - w) + v * w */
	public V2D makeAverage(V2D v, double w) {
		return set(p[0] * (1 - w) + v.p[0] * w, p[1] * (1 - w) + v.p[1] * w);
	}

	/** Turns a quarter turn counter-clockwise on a screen whose y grows down: (x, y) becomes (y, -x). */
	public V2D perpendicular() {
		return set(p[1], -p[0]);
	}

	/** Rotates by angle radians, from +x toward +y. */
	public V2D rotate(double angle) {
		final double c = Math.cos(angle), s = Math.sin(angle);
		return set(p[0] * c - p[1] * s, p[0] * s + p[1] * c);
	}

	public double dot(V2D v) {
		return dotP(v);
	}

	public double distance(V2D v) {
		return Math.hypot(v.p[0] - p[0], v.p[1] - p[1]);
	}

	public V3D asV3D() {
		return new V3D(p[0], p[1], 0);
	}

	public double[] toDouble(double[] dst, int offset) {
		dst[offset] = p[0];
		dst[offset + 1] = p[1];
		return dst;
	}

	public float[] toFloat(float[] dst, int offset) {
		dst[offset] = (float) p[0];
		dst[offset + 1] = (float) p[1];
		return dst;
	}

	@Override
	public V2D clone() {
		return new V2D(p[0], p[1]);
	}
}
