package mini.bridge;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public class Water {
	public V2D pos;
	public Water(InstanceList list, Bridge bridge) { throw new UnsupportedOperationException("not written yet: [bridge]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [bridge]"); }
}
