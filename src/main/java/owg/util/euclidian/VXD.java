package owg.util.euclidian;

import java.util.Arrays;

/**
 * Base of the double vectors: the components live in p (p[0] = x, p[1] = y, p[2] = z).
 */
public abstract class VXD {
	public final double[] p;

	protected VXD(double[] p) {
		this.p = p;
	}

	public double x() {
		return p[0];
	}

	public double y() {
		return p[1];
	}

	/** 0 for a vector without a z component. */
	public double z() {
		return p.length > 2 ? p[2] : 0;
	}

	public double sqLen() {
		double s = 0;
		for (double d : p)
			s += d * d;
		return s;
	}

	public double len() {
		return Math.sqrt(sqLen());
	}

	public boolean isZero() {
		return sqLen() == 0;
	}

	protected double dotP(VXD v) {
		double s = 0;
		for (int i = 0; i < p.length; i++)
			s += p[i] * v.p[i];
		return s;
	}

	/** this += v * scale */
	protected void addP(VXD v, double scale) {
		for (int i = 0; i < p.length; i++)
			p[i] += v.p[i] * scale;
	}

	protected void multiplyP(double f) {
		for (int i = 0; i < p.length; i++)
			p[i] *= f;
	}

	/** Moves this toward target by at most amount, without passing it. */
	protected void towardsP(VXD target, double amount) {
		double sq = 0;
		for (int i = 0; i < p.length; i++)
			sq += (target.p[i] - p[i]) * (target.p[i] - p[i]);
		final double d = Math.sqrt(sq);
		final double f = d <= amount ? 1 : amount / d;
		for (int i = 0; i < p.length; i++)
			p[i] += (target.p[i] - p[i]) * f;
	}

	/** Equal when of the same class with equal components. */
	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Arrays.equals(p, ((VXD) o).p);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(p);
	}

	@Override
	public String toString() {
		return Arrays.toString(p);
	}
}
