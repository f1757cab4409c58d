/*
 * Holds a float x, y pair that can be scaled in place and widened to a double V2D.
 */
package owg.util.euclidian;

/**
 * Mutable 2D float vector.
 */
public class V2F {
	private float x, y;

	public V2F() {
	}

	public V2F(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}

	public V2F multiply(float f) {
		x *= f;
		y *= f;
		return this;
	}

	public V2D asV2D() {
		return new V2D(x, y);
	}
}
