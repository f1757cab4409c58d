package mini.payment;

import bogus.core.BogusCore;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.event.KeyEvent;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;

/**
 * The player. pos is at his feet; WASD walks, held arrow keys throw coins, which fly at HAND above
 * the ground. HEALTH hurts lose the game.
 */
public class Bogus extends YDepthEntity implements Shadowed, SingleCircleCollider
{
    public static final int HEALTH = 5;
    private static final double SPEED = 5, THROW_SPEED = 12, HAND = 40;
    /** Steps between two throws, and steps Bogus can't be hurt again after a hurt. */
    private static final int THROW_DELAY = 6, MERCY = 30;
    
    private final Sprite sprite = new Sprite("bogus", Compass.SOUTH);
    private V2D spd = new V2D();
    private int health = HEALTH;
    private int throwTimer = 0, mercy = 0;
    private float facing = 1;
    
    public Bogus(V2D pos)
    {
        super(pos);
    }
    
    public int getHealth() { return health; }
    
    public void hurt()
    {
        if(mercy > 0 || health <= 0)
            return;
        
        health--;
        mercy = MERCY;
        Sound.playPitched("chuckle");
        
        if(health <= 0)
            Payment.me.lose();
    }
    
    @Override
    public void step()
    {
        final V2D from = pos.clone();
        pos.add(Payment.unitVectorFromKeyInput(KeyEvent.VK_D, KeyEvent.VK_W, KeyEvent.VK_A, KeyEvent.VK_S).multiply(SPEED));
        // Keeps him on the floor; spd is the move made, for render to interpolate.
        pos.set(Calc.limit(pos.x(), 24, 840), Calc.limit(pos.y(), 80, 476));
        spd = pos.clone().sub(from);
        
        if(spd.x() != 0)
            facing = Math.signum((float) spd.x());
        
        if(mercy > 0)
            mercy--;
        
        if(throwTimer > 0)
            throwTimer--;
        else
        {
            V2D dir = Payment.unitVectorFromKeyInput(KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_DOWN);
            
            if(!dir.isZero())
            {
                new Money(getPosition(), dir.multiply(THROW_SPEED));
                throwTimer = THROW_DELAY;
            }
        }
        
        super.step();
    }
    
    @Override
    public void render()
    {
        // Blinks while he can't be hurt.
        if((mercy / 3) % 2 == 1)
            return;
        
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        Payment.me.interpolateSpeed(mv, spd);
        sprite.render(0, pos.x(), pos.y(), facing, 1, 0);
        mv.pop();
    }
    
    @Override
    public void shadow()
    {
        Payment.me.shadow.render(0, pos.x(), pos.y(), 1, 0.5f, 0);
    }
    
    @Override
    protected double getZ() { return 0; }
    
    @Override
    public double getRadius() { return 20; }
    
    /** His middle, at the height coins fly. */
    @Override
    public V2D getPosition() { return pos.clone().add(0, -HAND); }
}
