package mini.excavate;

import owg.util.euclidian.V3F;

public class Poof {
	public Poof(Excavate ex, V3F pos) { throw new UnsupportedOperationException("not written yet: [excavate]"); }
}
