package mini.payment;

import owg.util.euclidian.V2D;

public interface SingleCircleCollider {
	public double getRadius();
	public V2D getPosition();
	public default boolean canCollide() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	public default boolean cCollidesWith(SingleCircleCollider other) { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
