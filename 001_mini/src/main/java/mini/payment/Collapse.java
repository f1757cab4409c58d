package mini.payment;

import owg.util.euclidian.V2D;

public class Collapse {
	public Collapse(V2D pos, float scale) { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
