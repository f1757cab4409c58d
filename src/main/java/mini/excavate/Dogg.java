/*
 * A physics-driven creature that only simulates while the player is horizontally near, falling
 * under gravity and looping an animation, with a poof effect spawned at half a unit above its
 * position when it is created and again when it is destroyed. It renders one blue model frame,
 * turned to its stored facing angle.
 */
package mini.excavate;

import bogus.core.BogusCore;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;

public class Dogg extends PhysicsObject
{
    public float frame;
    private float angle;
    private boolean active;

    public Dogg(Excavate ex, V3D pos, float angle)
    {
        super(ex, -1, pos, 0.25, 1);
        this.angle = angle;
        new Poof(ex, pos.asV3F().add(0, 0, 0.5f));
        frame = 0;
    }

    @Override
    public void beginStep()
    {
        // Only the x and y offsets to the player feed Calc.sqDist, so height difference never
        // affects whether the dogg is active; the result is compared against 48.
        active=(Calc.sqDist(pos.x()-ex.player.pos.x(),pos.y()-ex.player.pos.y())<48);
    }
    
    @Override
    public void step()
    {
        // While inactive, gravity, movement and animation are all skipped, so a distant dogg stays
        // frozen where it is, even in mid-air.
        if(active)
        {
            // Horizontal speed keeps a quarter of itself each step, so sideways motion dies out quickly.
            speed.p[2] -= Excavate.GRAVITY;
            speed.p[0]*=0.25;
            speed.p[1]*=0.25;
            super.step();
            // Calc.cyclic wraps frame back into the 0 to 20 range, which render truncates to an
            // index into doggFrames.
            frame = Calc.cyclic(frame+1,0,20);
        }
    }

    @Override
    public void destroy()
    {
        super.destroy();
        new Poof(ex, pos.asV3F().add(0, 0, 0.5f));
    }

    @Override
    public void endStep()
    {

    }

    @Override
    public void render()
    {
        final float SCALE = 2.0f / 7;
        BogusCore.egl.disableTexture();
        BogusCore.egl.setColor(ColorF.BLUE);

        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();

        // The small z lift of 0.025 raises the model slightly above the position.
        mv.translated(pos.x(), pos.y(), pos.z() + 0.025);
        mv.scalef(SCALE, SCALE, SCALE);
        // The quarter-turn subtraction offsets the stored angle before rotating about the negative
        // Z axis.
        mv.rotatef(angle - (float)(Math.PI / 2), 0, 0, -1);

        ex.misc.doggFrames[(int)frame].render();

        mv.pop();
    }
}
