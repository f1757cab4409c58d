/*
 * Barrier that fades and shrinks in over about 40 steps. After that it becomes collidable and
 * hurts bogus whenever bogus stands near its base. A shield starts solid. weaken makes it weak
 * once, after which each hurt costs one of its 8 life. At zero life it is destroyed, spawns a
 * Collapse at its base and weakens the shield linked by setWeakenNext. This lets a chain of
 * shields be broken one after another. Money shots bounce off a solid shield and damage a weak
 * one.
 */
package mini.payment;

import bogus.core.BogusCore;

import fenlanix.Sound;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class Shield extends YDepthEntity implements Shadowed, SingleCircleCollider, InfrontShadow
{
    private final double radius;
    private final float scale;
    private int life = 8;
    private boolean weak = false;
    
    // links to next shield
    private Shield weakenNext;
    
    public void setWeakenNext(Shield s) { weakenNext = s; }
    
    // beginning animation
    private float in = 0;
    
    @Override
    public void step()
    {
        if(in < 1)
            in += 0.025f;
        else
        {
            // check and hurt player if close enough
            V2D base = pos.clone().add(0, radius);
            
            // base is the bottom of the circle. With radius 32, bogus is hurt within 22.4 units of
            // it.
            if(base.distance(Payment.me.bogus.pos) < (radius * 0.7d))
                Payment.me.bogus.hurt();
        }
        
        super.step();
    }
    
    // weaken
    public boolean weaken()
    {
        if(!weak)
        {
            weak = true;
            Sound.playPitched("shield weaken");
            
            return true;
        }
        else
            return false;
    }
    
    // hurt
    public boolean hurt()
    {
        // A solid shield loses no life. Money treats the false result as a deflection.
        if(!weak)
            return false;
        
        life--;
        Sound.playPitched("shield hurt");
        
        // Life starts at 8, so the eighth hurt on a weak shield destroys it.
        if(life <= 0)
        {
            Sound.playPitched("shield destroy");
            Sound.playPitched("crumble");
            
            // destroy shield
            destroy();
            new Collapse(pos.clone().add(0, radius), scale);
            
            // weaken next shield
            if(weakenNext != null)
                weakenNext.weaken();
        }
        
        return true;
    }
    
    @Override
    public boolean canCollide()
    {
        // can only collide if fully visible
        if(in >= 1)
            return true;
        else
            return false;
    }
    
    public Shield(V2D pos, double radius)
    {
        super(pos);
        this.radius = radius;
        // The sprite scale is relative to a radius of 32. For example, radius 48 gives 1.5.
        scale = (float) radius / 32;
    }

    @Override
    public double getRadius() { return radius; }

    @Override
    public V2D getPosition() { return pos; }
    
    @Override
    protected double getZ() { return 100; }
    
    @Override
    public void render()
    {
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        
        // jitter
        mv.translated(pos.x() + Calc.rangedRandom(0.2), pos.y() + Calc.rangedRandom(0.2), 0);
        
        // scale in
        float s = scale * (float) (1d + Math.pow(1 - in, 8));
        
        if(in < 1)
            BogusCore.egl.setColor(new ColorF(ColorF.WHITE, in));
        
        mv.scalef(s, s, 1);
        Payment.me.shield.render(weak ? 1 : 0, 0, 0);
        
        // The damage overlay subimage is 10 minus life: 2 at full life and 9 at one life left.
        if(weak)
            Payment.me.shield.render(10 - life, 0, 0);
        
        if(in < 1)
        {
            BogusCore.egl.setColor(ColorF.WHITE);
            // (in % 0.3) * 10 repeats a 0 to 3 ramp as in rises, so the warning bobs while the
            // shield appears.
            Payment.me.warn.render(0, 0, (in % 0.3) * 10);
        }
        
        mv.pop();
    }
    
    @Override
    public void shadow()
    {
        Payment.me.shadow.render(0, pos.x(), pos.y() + (scale * 32), scale, scale * 0.5f, 0);
    }

    @Override
    public void infrontShadow()
    {
        // The back piece only shows once the shield has fully appeared.
        if(canCollide())
            Payment.me.shieldBack.render((weak ? 1 : 0), pos.x(), pos.y(), scale, scale, 0);
    }
}
