package mini.payment;

import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class Hit {
	public Hit(V2D pos, double z, ColorF color) { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
