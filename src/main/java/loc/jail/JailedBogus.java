/*
 * A player-controlled Bogus that walks left and right inside an x range of the map, with a hop
 * animation, step sounds, optional camera following, and music when the map starts. Each step
 * reads the arrow keys, eases the speed toward a target, cancels outward movement past the range
 * and then moves. endStep rebuilds the collision mask from the new position. Walking past x -32
 * destroys it and completes the minigame.
 */
package loc.jail;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sound;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import loc.Bogusona;
import loc.Masked;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Startable2D;
import owg.util.euclidian.V2D;

public class JailedBogus extends EntityBase implements Masked, Placeable2D, Startable2D
{
    private transient Bogusona bogus = new Bogusona();
    private final Clip step = Audio.getClip("step");
    private V2D pos;
    private V2D spd;
    private float xscale = 1f;
    private String name;
    private float bounceY = 0;
    private float bounceVsp = 0;
    private float bounceAng = .01f;
    private Rectangle2D.Double mask;
    /**
     * x holds the minimum and y the maximum allowed x.
     */
    private final V2D containerX;
    private final boolean adjustCamera;
    private final String music;
    
    /**
     * 
     * @param pos The coordinates of this object
     * @param containerMin Minimum bounds of the area that a player can control Bogus in.
     * @param containerMax Maximum bounds of the area that a player can control Bogus in.
     * @param adjustCamera Set to true to cause the camera to follow Bogus.
     * @param music The name of the music to play.
     */
    public JailedBogus(V2D pos, double containerMin, double containerMax, boolean adjustCamera, String music)
    {
        super(HMinigame.me.getList());
        setDepth(-1);
        
        // A pending override set by FromCell replaces the x given by the map.
        this.pos = Jail.me.getBogusOrDefault(pos);
        // Start position that the first setLocation call restores.
        stored = this.pos.clone();
        spd = new V2D(0,0);
        containerX = new V2D(containerMin, containerMax);
        this.adjustCamera = adjustCamera;
        generateMask();
        this.music = music;
        Jail.me.bogus = this;
    }

    @Override public void beginStep()
    {

    }

    @Override public void step()
    {
        V2D goal = new V2D(0,0);
        // Left wins when both keys are held.
        if(Input.checkKey(KeyEvent.VK_LEFT))
        {
            goal.x(-1);
            xscale = -1;
        }
        else if(Input.checkKey(KeyEvent.VK_RIGHT))
        {
            goal.x(1);
            xscale = 1;
        }

        if(!goal.isZero())
        {
            // A new hop starts only on the ground. Traced from rest, bounceY goes -4, -7, -9, -10,
            // -10, -9, -7, -4, 0: a 9-step hop peaking 10 units up. It then resets, so holding a
            // key hops again at once.
            if(bounceY >= 0 && bounceVsp >= 0)
            {
                Sound.playPitched(step);
                bounceVsp = -4;
                // Flips the tilt direction each hop; render tilts by bounceAng times bounceVsp.
                bounceAng *= -1;
            }
            goal.normalize().multiply(8);
        }
        bounceY += bounceVsp;
        if(bounceY < 0)
            bounceVsp += 1;
        
        if(bounceVsp >= 0 && bounceY >= 0)
            bounceVsp = bounceY = 0;
        
        spd.accelerateTowards(goal, 4);
        
        // Only outward speed is cancelled, so Bogus can still walk back in. The test uses the
        // position before moving, so it may overshoot by one step.
        if((pos.x() > containerX.y() && spd.x() > 0) || (pos.x() < containerX.x() && spd.x() < 0))
            spd.x(0);
        
        pos.add(spd);

        if(pos.x() < -32)
        {
            destroy();
            BogusCore.bogusCore.completeMinigame();
        }
        if(adjustCamera && !Jail.me.editor.isEditingEnabled())
            Jail.me.camera.pos.x(Calc.approachDiv(Jail.me.camera.pos.x(), Math.min(containerX.y(), Math.max(0, pos.x() - 432)), 4));
    }

    @Override public void endStep()
    {
        // Rebuilt after movement so collision checks see this step's position.
        generateMask();
    }

    @Override public void destroy()
    {
        if(bogus != null)
        {
            bogus.destroy();
            bogus = null;
        }
        if(Jail.me.bogus == this)
            Jail.me.bogus = null;
        super.destroy();
    }

    @Override public void render()
    {
        if(bogus != null)
        {
            BogusCore.egl.modelviewMatrix().push();
            BogusCore.egl.modelviewMatrix().translated(pos.x(), pos.y() + bounceY, 0);
            BogusCore.egl.modelviewMatrix().rotatef(bounceAng * bounceVsp, 0, 0, 1);
            BogusCore.egl.modelviewMatrix().scalef(.7f * xscale, .7f, 1);
            bogus.renderBogusona();
            BogusCore.egl.modelviewMatrix().pop();
        }
    }

    private void generateMask()
    {
        // A 120 by 240 box centred on pos.
        mask = new Rectangle2D.Double(pos.x() - 60f, pos.y() - 120f, 120f, 240f);
    }
    
    @Override public Rectangle2D.Double getMask()
    {
        return mask;
    }

    @Override public void setLocation(double x, double y, boolean tentative)
    {
        pos.set(x, y);
        // The first call discards the given point and restores the start position; later calls
        // move freely.
        if(!fuckYou)
        {
            pos.set(stored);
            fuckYou = true;
        }
    }

    @Override public double getX()
    {
        return pos.x();
    }

    @Override public double getY()
    {
        return pos.y();
    }
    
    private boolean fuckYou = false;
    private final V2D stored;

    @Override public String getDefaultName()
    {
        return "Bogus";
    }

    @Override public String getName()
    {
        return name;
    }

    @Override public void setName(String newName)
    {
        name = newName;
    }

    @Override public void start()
    {
        Audio.playMusic(0, 0, 1, music);
    }
}
