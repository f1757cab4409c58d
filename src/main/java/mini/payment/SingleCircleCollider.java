package mini.payment;

import owg.util.euclidian.V2D;

/**
 * Something that collides as one circle of getRadius() around getPosition().
 */
public interface SingleCircleCollider
{
    public double getRadius();
    public V2D getPosition();
    
    public default boolean canCollide() { return true; }
    
    /**
     * True if both can collide and the circles overlap; touching edges do not count.
     */
    public default boolean cCollidesWith(SingleCircleCollider other)
    {
        return canCollide() && other.canCollide() &&
                getPosition().distance(other.getPosition()) < getRadius() + other.getRadius();
    }
}
