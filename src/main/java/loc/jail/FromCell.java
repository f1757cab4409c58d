/*
 * Fades a black overlay in over the view at 0.03 alpha per step; once it is opaque, about 34 steps
 * in, it loads the station map, then fades back out at 0.04 per step and destroys itself.
 */
package loc.jail;

import bogus.core.BogusCore;

import graphics.Shape;

import fenlanix.HMinigame;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

import world.Global;

public class FromCell extends MinEntity
{
    private boolean in = true;
    private float alpha = 0;
    
    public FromCell()
    {
        super(HMinigame.me.list, new V2D(0,0));
        setDepth(-1000);
    }

    @Override public void step()
    {
        if(in)
        {
            alpha += .03f;
            if(alpha >= 1)
            {
                // Set before loading, so the next JailedBogus constructed takes this x through
                // getBogusOrDefault.
                Jail.me.overrideBogus = 1823.0d;
                Jail.me.editor.gotoMap(Global.contentRelative("levels/station.dat"));
                in = false;
            }
        }
        else
        {
            alpha -= .04f;
            if(alpha <= 0)
                destroy();
        }
    }

    @Override public void render()
    {
        BogusCore.egl.setColor(new ColorF(ColorF.BLACK, alpha));
        Shape.drawRectangle(true, (float)Jail.me.camera.pos.x(), (float)Jail.me.camera.pos.y(), 864, 486);
        BogusCore.egl.setColor(ColorF.WHITE);
    }
}
