/*
 * Hosts the jail minigame: an Editor2D map viewed by an 864 by 486 Camera2D, run at 30 frames and
 * 30 steps per second. The static me is set in initImpl and cleared in dispose. The other jail
 * entities reach the camera, editor, font and current Bogus through it, so they depend on it being
 * set. The sentence stat of World.JAIL decides which map opens.
 */
package loc.jail;

import bogus.core.BogusCore;

import fenlanix.HMinigame;

import java.awt.Font;
import java.util.Collections;

import owg.util.editor2d.BackgroundColorSetting;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.Editor2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.Global;
import world.World;

/**
 * The jail minigame with its cell and station maps.
 */
public class Jail extends HMinigame implements Editor2D.EditorListener
{
    public static final boolean PRODUCTION_BUILD = true;
    
    public static Jail me;
    public Camera2D camera;
    public Editor2D editor;
    /**
     * One-shot x coordinate for the next Bogus; null keeps the map's own position.
     */
    public Double overrideBogus;
    public JailedBogus bogus;

    /**
     * Adds seconds to the sentence "timer".
     * @param seconds The number of seconds. Specify a negative amount to reduce sentence time. 
     */
    public static void sentence(int seconds)
    {
        World.JAIL.stats.set("sentence", World.JAIL.stats.get("sentence") + seconds);
    }
    
    public Jail()
    {
        // Runs after the field initializers, so comicSans already exists here.
        comicSans.forceInitialization(BogusCore.egl);
    }
    
    public final TTFFontRenderer comicSans = new TTFFontRenderer(TTFFontRenderer.getFont("comic").deriveFont(Font.PLAIN, 16), 1.3f, ColorF.BLACK, true);
    
    public V2D getBogusOrDefault(V2D def)
    {
        if(overrideBogus != null)
        {
            // Keeps the default y. The override is cleared so it applies to one Bogus only.
            V2D out = new V2D(overrideBogus, def.y());
            overrideBogus = null;
            return out;
        }
        return def;
    }

    @Override public void completed()
    {
       
    }

    @Override public void initImpl()
    {
        me = this;
        
        camera = new Camera2D(list, new V2D(0,0), new V2D(864, 486), BogusCore.panel, true);
        // A positive sentence opens cell.dat; zero or less opens station.dat.
        editor = new Editor2D(list, BogusCore.getCanvas(), Global.contentRelative("levels"), Global.contentRelative("levels/" + (World.JAIL.stats.get("sentence") > 0 ? "cell" : "station") + ".dat"), true,
                Collections.singleton(this), Editor2D.STEP_NOT_PLACEABLE2D, BackgroundColorSetting.class, camera, false, "loc");
    }

    @Override public void dispose(boolean isGLThread)
    {
        me = null;
        super.dispose(isGLThread);
    }

    @Override public void stateChanged(Editor2D editor, Editor2D.Flag flag)
    {
   
    }

    @Override public int getFps()
    {
        return 30;
    }

    @Override public int getSps()
    {
        return 30;
    }  
}
