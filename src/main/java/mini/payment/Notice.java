/*
 * Spawns a sprite scattered up to 16 units around a point and drifts it at a fixed random velocity
 * until a timed alarm destroys it.
 */
package mini.payment;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;

public class Notice extends YDepthEntity
{
    private final Sprite sprite;
    /**
     * The velocity is a random direction scaled by a random length from Calc.random(4), and it is
     * fixed for the notice's lifetime.
     */
    private final V2D spd = 
            new V2D(Calc.rangedRandom(1), Calc.rangedRandom(1)).normalize().multiply(Calc.random(4));
    
    public Notice(V2D pos, Sprite sprite)
    {
        super(pos.clone().add(Calc.rangedRandom(16), Calc.rangedRandom(16)));
        this.sprite = sprite;
        
        alarm(20 + (int) Calc.random(11), () -> destroy());
    }

    @Override
    public void step()
    {
        pos.add(spd);
        
        // Moving before super.step lets YDepthEntity compute depth from the new position.
        super.step();
    }
    
    @Override
    public void render()
    {
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        Payment.me.interpolateSpeed(mv, spd);
        sprite.render(0, pos.x(), pos.y(), 0.5f, 0.5f, 0);
        mv.pop();
    }

    @Override
    protected double getZ() { return 150; }
}
