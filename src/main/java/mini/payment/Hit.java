/*
 * A short-lived flash where a coin struck, destroyed after LIFE steps; render derives its fade and
 * its growth from the life that remains.
 */
package mini.payment;

import bogus.core.BogusCore;

import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * Flash where a coin struck: grows and fades out over LIFE steps.
 */
public class Hit extends YDepthEntity
{
    private static final int LIFE = 8;
    
    private final double z;
    private final ColorF color;
    private int life = LIFE;
    
    public Hit(V2D pos, double z, ColorF color)
    {
        super(pos);
        this.z = z;
        this.color = color;
    }
    
    @Override
    public void step()
    {
        // The pre-decrement makes the eighth step destroy it, so render never sees life at 0.
        if(--life <= 0)
        {
            destroy();
            return;
        }
        
        super.step();
    }
    
    @Override
    public void render()
    {
        // f runs down from 1: at life 4, f is 0.5, which gives scale 1.0 and half alpha.
        final float f = (float) life / LIFE;
        final float s = 1.5f - f;
        
        Payment.me.hit.render(0, pos.x(), pos.y(), s, s, life, new ColorF(color, f));
        BogusCore.egl.setColor(ColorF.WHITE);
    }
    
    @Override
    protected double getZ() { return z; }
}
