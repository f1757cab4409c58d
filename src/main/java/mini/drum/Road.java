package mini.drum;

import owg.util.euclidian.V3D;

/**
 * The road of the chase, running along x from pos; the world scrolls along it toward +x.
 */
public class Road extends ModelEntity {
	/** Units the world moves per step at a road speed multiplier of 1. */
	public static final double SPEED = 0.35;

	public Road(V3D pos) {
		super("road.obj", pos);
	}
}
