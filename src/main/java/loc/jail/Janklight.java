/*
 * A flickering light. Each step its alpha eases toward a random target around 0.6. Rendering draws
 * the light sprite once steadily, then again with that alpha and a tiny random offset, under
 * premultiplied blending. Its scale and angle are editable through Scaleable2D and Rotateable2D.
 */
package loc.jail;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V2F;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;

public class Janklight extends MinEntity implements Scaleable2D, Rotateable2D
{
    private final Sprite sprite;
    private V2F scale;    
    private float angle;
    private float alpha;
    
    public Janklight(V2D pos)
    {
        super(HMinigame.me.list, pos);
        
        sprite = new Sprite("light");
        scale = new V2F(1, 1);
        angle = 0;
        alpha = 1;
    }

    @Override public void step()
    {
        // approachDiv with divisor 5 smooths the jumps between random targets, so the flicker
        // drifts gradually.
        alpha = (float)Calc.approachDiv(alpha, 0.6d + Calc.rangedRandom(0.3d), 5);        
    }

    @Override public void render()
    {
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        mv.translated(pos.x(), pos.y(), 0);
        mv.scalef(scale.x(), scale.y(), 0);
        mv.rotatef(-angle, 0, 0, 1);
        
        BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
        
        sprite.render(0.0d, 0.0d, 0, 1, 1, 0, ColorF.WHITE);
        // The second pass jitters by a random amount scaled by 0.01 on each axis, with first
        // argument 1 instead of 0.
        sprite.render(1.0d, Calc.rangedRandom(0.010d), Calc.rangedRandom(0.010d), 1, 1, 0, new ColorF(ColorF.WHITE, alpha));
        mv.pop();
    }

    @Override public float getAngle()
    {
       return angle;
    }

    @Override public void setAngle(float newAngle, boolean tentative)
    {
        angle = newAngle;
    }

    @Override public void setScale(float newXScale, float newYScale, boolean tentative)
    {
        scale = new V2F(newXScale, newYScale);
    }

    @Override public float getXScale()
    {
        return scale.x();
    }

    @Override public float getYScale()
    {
        return scale.y();
    }
}
