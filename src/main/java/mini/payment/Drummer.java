package mini.payment;

import bogus.core.BogusCore;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.util.ArrayList;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * The creditor. Each coin that reaches him pays DEBT / HITS; the last one wins. He guards himself
 * with a ring of shields, the one facing Bogus weakened, each collapse weakening its neighbour, and
 * raises a new ring once the old one is gone. He also drops shields on Bogus, chained oldest
 * first, at most MAX_TRAPS at a time.
 */
public class Drummer extends YDepthEntity implements Shadowed, SingleCircleCollider
{
    public static final double DEBT = 1716.70;
    public static final int HITS = 30;
    private static final int RING_SIZE = 8, MAX_TRAPS = 3;
    private static final double RING_DISTANCE = 100, RING_RADIUS = 28, TRAP_RADIUS = 32;
    
    private final Sprite sprite = new Sprite("drummer", Compass.SOUTH);
    private int paid = 0;
    private int flash = 0, tick = 0;
    private Shield[] ring = {};
    private final ArrayList<Shield> traps = new ArrayList<>();
    private Alarm ringAlarm;
    
    public Drummer()
    {
        super(new V2D(660, 230));
        ringAlarm = alarm(45, this::raiseRing);
        repeatAlarm(() -> Payment.me.hard ? 60 : 90, this::placeTrap);
    }
    
    public double getDebt() { return DEBT * (HITS - paid) / HITS; }
    
    /**
     * Takes one payment. True if it was the last: the game is then won and its entities, the
     * coin included, destroyed.
     */
    public boolean hurt()
    {
        paid++;
        flash = 4;
        Sound.playPitched("drummer pay");
        
        if(paid < HITS)
            return false;
        
        Payment.me.win();
        return true;
    }
    
    private void raiseRing()
    {
        final V2D c = getPosition(), b = Payment.me.bogus.getPosition();
        // The first shield, the weak one, faces Bogus's coins.
        final double a0 = Math.atan2(b.y() - c.y(), b.x() - c.x());
        ring = new Shield[RING_SIZE];
        
        for(int i = 0; i < RING_SIZE; i++)
        {
            final double a = a0 + i * 2 * Math.PI / RING_SIZE;
            ring[i] = new Shield(c.clone().add(Math.cos(a) * RING_DISTANCE, Math.sin(a) * RING_DISTANCE), RING_RADIUS);
            
            if(i > 0)
                ring[i - 1].setWeakenNext(ring[i]);
        }
        
        ring[0].weaken();
    }
    
    private void placeTrap()
    {
        traps.removeIf(s -> s.isDestroyed());
        
        if(traps.size() >= MAX_TRAPS)
            return;
        
        // Its foot is under Bogus's feet.
        Shield s = new Shield(Payment.me.bogus.pos.clone().add(0, -TRAP_RADIUS), TRAP_RADIUS);
        
        if(traps.isEmpty())
            s.weaken();
        else
            traps.get(traps.size() - 1).setWeakenNext(s);
        
        traps.add(s);
    }
    
    @Override
    public void step()
    {
        tick++;
        
        if(flash > 0)
            flash--;
        
        boolean ringGone = true;
        
        for(Shield s : ring)
            ringGone &= s.isDestroyed();
        
        if(ringGone && ringAlarm.isDestroyed())
            ringAlarm = alarm(120, this::raiseRing);
        
        super.step();
    }
    
    @Override
    public void render()
    {
        sprite.render(0, pos.x(), pos.y(), 1, 1, Calc.fastSin(tick / 8f) * 0.05f,
                flash > 0 ? ColorF.RED : ColorF.WHITE);
        BogusCore.egl.setColor(ColorF.WHITE);
    }
    
    @Override
    public void shadow()
    {
        Payment.me.shadow.render(0, pos.x(), pos.y(), 1.5f, 0.75f, 0);
    }
    
    @Override
    protected double getZ() { return 0; }
    
    @Override
    public double getRadius() { return 40; }
    
    /** His middle, at the height coins fly. */
    @Override
    public V2D getPosition() { return pos.clone().add(0, -48); }
}
