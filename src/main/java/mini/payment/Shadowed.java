package mini.payment;

/**
 * Drawn by Background under every other entity: the shadow on the ground.
 */
public interface Shadowed
{
    public void shadow();
}
