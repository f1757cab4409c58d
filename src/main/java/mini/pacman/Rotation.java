/*
 * Holds one turn about a coordinate axis, made only through the x, y and z factories, which fix
 * the unit axis.
 */
package mini.pacman;

import owg.util.euclidian.MatrixStack;

/**
 * A turn about one axis, in radians, as Pacman.renderModelInCell applies them.
 */
public class Rotation {
	final float angle, x, y, z;

	private Rotation(float angle, float x, float y, float z) {
		this.angle = angle;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Rotation x(float angle) {
		return new Rotation(angle, 1, 0, 0);
	}

	public static Rotation y(float angle) {
		return new Rotation(angle, 0, 1, 0);
	}

	public static Rotation z(float angle) {
		return new Rotation(angle, 0, 0, 1);
	}

	/**
	 * Multiplies the stack's current top by this turn; nothing is pushed or popped here.
	 */
	void apply(MatrixStack m) {
		m.rotatef(angle, x, y, z);
	}
}
