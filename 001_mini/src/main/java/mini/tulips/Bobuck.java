package mini.tulips;

import owg.util.euclidian.V2D;

public class Bobuck {
	public Bobuck(V2D pos, Field field, VibratingCamera camera) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
	public void setVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
	public boolean shouldUpdateBloom() { throw new UnsupportedOperationException("not written yet: [tulips]"); }
}
