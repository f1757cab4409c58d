package mini.payment;

import bogus.core.BogusCore;

import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * A collapsing shield: the collapse frames play once at its foot, fading, then it is gone.
 */
public class Collapse extends YDepthEntity
{
    private final float scale;
    private float frame = 0;
    
    public Collapse(V2D pos, float scale)
    {
        super(pos);
        this.scale = scale;
    }
    
    @Override
    public void step()
    {
        // Two steps per frame.
        frame += 0.5f;
        
        if(frame >= Payment.me.collapse.length)
        {
            destroy();
            return;
        }
        
        super.step();
    }
    
    @Override
    public void render()
    {
        Payment.me.collapse.render(frame, pos.x(), pos.y(), scale, scale, 0,
                new ColorF(ColorF.WHITE, 1 - frame / Payment.me.collapse.length));
        BogusCore.egl.setColor(ColorF.WHITE);
    }
    
    @Override
    protected double getZ() { return 0; }
}
