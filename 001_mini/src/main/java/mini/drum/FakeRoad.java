package mini.drum;

import owg.util.euclidian.V3D;

public class FakeRoad extends ModelEntity {
	public FakeRoad(V3D pos) { super("", pos); throw new UnsupportedOperationException("not written yet: [drum]"); }
}
