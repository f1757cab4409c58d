package owg.util.euclidian;

/**
 * Mutable 3D double vector; the mutators change this vector and return it.
 */
public class V3D extends VXD implements Cloneable {
	/**
	 * These are shared instances, so calling a mutator on one changes it for every user; clone one
	 * before changing it.
	 */
	public static final V3D ZERO = new V3D();
	public static final V3D X = new V3D(1, 0, 0);
	public static final V3D Y = new V3D(0, 1, 0);
	public static final V3D Z = new V3D(0, 0, 1);
	public static final V3D NEG_X = new V3D(-1, 0, 0);
	public static final V3D NEG_Y = new V3D(0, -1, 0);
	public static final V3D NEG_Z = new V3D(0, 0, -1);

	public V3D() {
		this(0, 0, 0);
	}

	public V3D(double x, double y, double z) {
		super(new double[] {x, y, z});
	}

	public V3D x(double x) {
		p[0] = x;
		return this;
	}

	public V3D y(double y) {
		p[1] = y;
		return this;
	}

	public V3D z(double z) {
		p[2] = z;
		return this;
	}

	public V3D set(double x, double y, double z) {
		p[0] = x;
		p[1] = y;
		p[2] = z;
		return this;
	}

	public V3D set(V3D v) {
		return set(v.p[0], v.p[1], v.p[2]);
	}

	public V3D add(double x, double y, double z) {
		return set(p[0] + x, p[1] + y, p[2] + z);
	}

	public V3D add(V3D v) {
		return add(v, 1);
	}

	/** this += v * scale */
	public V3D add(V3D v, double scale) {
		addP(v, scale);
		return this;
	}

	public V3D sub(V3D v) {
		return add(v, -1);
	}

	public V3D multiply(double f) {
		multiplyP(f);
		return this;
	}

	/** Scales to length 1; a zero vector stays zero. */
	public V3D normalize() {
		final double l = len();
		return l == 0 ? this : multiply(1 / l);
	}

	/** Moves toward target by at most amount, without passing it. */
	public V3D accelerateTowards(V3D target, double amount) {
		// Moving from (0, 0, 0) toward (3, 4, 0) by 2, the distance 5 gives a factor of 0.4,
		// ending at (1.2, 1.6, 0).
		towardsP(target, amount);
		return this;
	}

	public double dot(V3D v) {
		return dotP(v);
	}

	/** this = a x b */
	public V3D setCross(V3D a, V3D b) {
		// All three components are computed before set writes, so this may be a or b; for X and Y
		// it gives (0, 0, 1).
		return set(a.p[1] * b.p[2] - a.p[2] * b.p[1], a.p[2] * b.p[0] - a.p[0] * b.p[2], a.p[0] * b.p[1] - a.p[1] * b.p[0]);
	}

	/** A new vector this x v. */
	public V3D createCross(V3D v) {
		return new V3D().setCross(this, v);
	}

	public V3F asV3F() {
		return new V3F((float) p[0], (float) p[1], (float) p[2]);
	}

	public double[] toDouble() {
		// This is a copy, so changes to it leave this vector alone.
		return p.clone();
	}

	public float[] toFloat() {
		return toFloat(new float[3], 0);
	}

	public float[] toFloat(float[] dst, int offset) {
		for (int i = 0; i < 3; i++)
			dst[offset + i] = (float) p[i];
		return dst;
	}

	@Override
	public V3D clone() {
		return new V3D(p[0], p[1], p[2]);
	}
}
