/*
 * Moves a projectile each step, spins it and counts down its life, destroying it when life runs
 * out or on impact. Before it is deflected, it tests the drummer first. Only when the drummer is
 * not touched does it test every Shield in the minigame list. After deflection it tests only the
 * bogus entity. Deflecting flips the velocity in place and refills life, so a deflected shot
 * travels back along its path for up to LIFE_MAX more steps.
 */
package mini.payment;

import bogus.core.BogusCore;

import fenlanix.Sound;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class Money extends YDepthEntity implements Shadowed, SingleCircleCollider
{
    private V2D spd;
    private int life = LIFE_MAX;
    private float angle = 0;
    private boolean deflected = false;
    
    public Money(V2D pos, V2D spd)
    {
        super(pos);
        this.spd = spd;
    }
    
    /**
     * Only the first call has any effect, so a shot reverses at most once. The negation changes
     * the same V2D object the constructor received.
     */
    public void deflect()
    {
        if(!deflected)
        {
            Sound.playPitched("deflect");
            deflected = true;
            life = LIFE_MAX;
            spd.multiply(-1);
        }
    }
    
    @Override
    public void step()
    {
        // spd
        pos.add(spd);
        
        // angle and life
        angle += 0.785f;
        // With LIFE_MAX at 30 and Payment running 30 steps per second, an undeflected shot lasts
        // one second.
        life--;
        
        // check end
        if(life <= 0)
        {
            destroy();
            return;
        }
        
        if(!deflected)
        {
            // check drummer
            if(cCollidesWith(Payment.me.drummer))
            {
                // destroy
                if(!Payment.me.drummer.hurt())
                {
                    new Hit(pos.clone(), getZ(), COLOR);
                    
                    // Each Notice offsets its own clone of pos, so passing pos directly leaves
                    // this shot's position unchanged.
                    for(int i = 0; i < 4; i++)
                        new Notice(pos, Payment.me.payment);
                    
                    destroy();
                    return;
                }
            }
            // check shields
            else
            {
                for(EntityBase e : Payment.me.getList().toArray())
                {
                    if(!(e instanceof Shield))
                        continue;
                    
                    Shield s = (Shield) e;
                    
                    if(cCollidesWith(s))
                    {
                        // Shield.hurt returns false only for a shield that is not yet weak, and
                        // that case deflects the shot. A weak shield takes the damage and the shot
                        // is removed.
                        if(s.hurt())
                        {
                            new Hit(pos.clone(), getZ(), COLOR);
                            destroy();
                            return;
                        }
                        else
                        {
                            new Hit(pos.clone(), getZ(), DEFLECTED_COLOR);
                            // The loop does not stop after a deflection, so another overlapping
                            // shield in the same step can still hurt the shield and destroy the
                            // shot. A second deflect call does nothing.
                            deflect();
                        }
                    }
                }
            }
        }
        else
        {
            // check bogus
            if(cCollidesWith(Payment.me.bogus))
            {
                // hurt and destroy
                Payment.me.bogus.hurt();
                new Hit(pos.clone(), getZ(), ColorF.RED);
                
                if(!isDestroyed())
                    destroy();
                
                return;
            }
        }
    }

    private static final ColorF COLOR = new ColorF("#008080");
    private static final ColorF DEFLECTED_COLOR = new ColorF("#8F158A");
    private static final int LIFE_MAX = 30;
    
    @Override
    public void render()
    {
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        // Shifts the sprite along spd by the render fraction between steps. Subimage 1 marks a
        // deflected shot.
        Payment.me.interpolateSpeed(mv, spd);
        Payment.me.money.render((deflected ? 1 : 0), pos.x(), pos.y(), 1, 1, angle);
        mv.pop();
    }
    
    @Override
    public void shadow()
    {
        // The shadow sits at ground level, pos.y plus the Z height of 40, and is flattened to half
        // height.
        Payment.me.shadow.render(0, pos.x(), pos.y() + getZ(), 0.75f, 0.375f, 0);
    }
    
    @Override
    protected double getZ() { return 40; }
    
    @Override
    public double getRadius() { return 16; }
    
    @Override
    public V2D getPosition() { return pos; }
}
