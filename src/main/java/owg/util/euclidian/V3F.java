package owg.util.euclidian;

/**
 * Mutable 3D float vector; the mutators change this vector and return it.
 */
public class V3F {
	private float x, y, z;

	public V3F(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	public float z() {
		return z;
	}

	public V3F add(float dx, float dy, float dz) {
		x += dx;
		y += dy;
		z += dz;
		return this;
	}

	public V3F add(V3F v) {
		return add(v.x, v.y, v.z);
	}

	public V3F multiply(float f) {
		x *= f;
		y *= f;
		z *= f;
		return this;
	}

	/** Scales to length 1; a zero vector stays zero. */
	public V3F normalize() {
		final float l = (float) Math.sqrt(x * x + y * y + z * z);
		return l == 0 ? this : multiply(1 / l);
	}

	/** A new vector this x v. */
	public V3F createCross(V3F v) {
		return new V3F(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}
}
