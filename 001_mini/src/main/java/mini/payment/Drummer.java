package mini.payment;

import owg.util.euclidian.V2D;

public class Drummer implements SingleCircleCollider {
	public Drummer() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	public boolean hurt() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	@Override public double getRadius() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	@Override public V2D getPosition() { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
