package mini.loan.entity;

import owg.util.euclidian.V2D;

public class AbstractDecalOffset {
	public AbstractDecalOffset() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	public V2D getOffset() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
}
