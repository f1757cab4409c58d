package mini.payment;

import owg.util.euclidian.V2D;

public class Bogus implements SingleCircleCollider {
	public V2D pos;
	public Bogus(V2D pos) { throw new UnsupportedOperationException("not written yet: [payment]"); }
	public void hurt() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	@Override public double getRadius() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	@Override public V2D getPosition() { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
