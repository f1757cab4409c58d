package mini.casino;

import owg.util.euclidian.V2D;

public class Exit {
	public Exit(V2D pos) { throw new UnsupportedOperationException("not written yet: [casino]"); }
}
