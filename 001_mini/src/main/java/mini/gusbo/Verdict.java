package mini.gusbo;

import owg.util.euclidian.V2D;

public class Verdict {
	public Verdict(V2D pos) { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
}
