package mini.drum;

import owg.util.euclidian.V3D;

/**
 * A painted road on a board in the studio: the game the lesson turns into.
 */
public class FakeRoad extends ModelEntity {
	public FakeRoad(V3D pos) {
		super("fakeroad.obj", pos);
	}
}
