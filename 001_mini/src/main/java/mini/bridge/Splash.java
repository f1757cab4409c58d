package mini.bridge;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public class Splash {
	public Splash(InstanceList list, V2D pos) { throw new UnsupportedOperationException("not written yet: [bridge]"); }
}
