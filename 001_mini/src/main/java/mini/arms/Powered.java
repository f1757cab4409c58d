package mini.arms;

import java.awt.geom.Rectangle2D;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;

public abstract class Powered {
	public enum RespondsTo { }
	public V2D pos;
	public Powered(InstanceList list, V2D pos, RespondsTo powerType, boolean initialPowered) { throw new UnsupportedOperationException("not written yet: [arms]"); }
	public Rectangle2D.Double getMask() { throw new UnsupportedOperationException("not written yet: [arms]"); }
	public void powered(boolean initialize) { throw new UnsupportedOperationException("not written yet: [arms]"); }
	public void unpowered(boolean initialize) { throw new UnsupportedOperationException("not written yet: [arms]"); }
	protected boolean renderWire() { throw new UnsupportedOperationException("not written yet: [arms]"); }
	public boolean output2(Powered other) { throw new UnsupportedOperationException("not written yet: [arms]"); }
	public void render2() { throw new UnsupportedOperationException("not written yet: [arms]"); }
	public void step() { throw new UnsupportedOperationException("not written yet: [arms]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [arms]"); }
}
