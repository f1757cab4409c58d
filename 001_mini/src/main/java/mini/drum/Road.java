package mini.drum;

import owg.util.euclidian.V3D;

public class Road extends ModelEntity {
	public Road(V3D pos) { super("", pos); throw new UnsupportedOperationException("not written yet: [drum]"); }
}
