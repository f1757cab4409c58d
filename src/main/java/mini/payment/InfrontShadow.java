package mini.payment;

/**
 * Drawn by Background after all shadows, still under every other entity.
 */
public interface InfrontShadow
{
    public void infrontShadow();
}
