package loc;

import java.awt.geom.Rectangle2D;

/**
 * Something with a rectangular collision mask.
 */
public interface Masked {
	public Rectangle2D.Double getMask();

	public default boolean collidesWith(Masked other) {
		return getMask().intersects(other.getMask());
	}
}
