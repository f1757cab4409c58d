/*
 * Runs the payment minigame. initImpl picks normal or hard sprites from the current world and
 * publishes this instance through me so entities can reach the shared sprites and the bogus,
 * drummer and HUD. It then builds the camera and background and creates the game entities. win and
 * lose tear those down, along with every Shield and Money, before spawning a result entity. Steps
 * run at 30 per second and renders at 60. frame records how far rendering has run past the last
 * step, and interpolateSpeed uses it to offset moving sprites.
 */
package mini.payment;

import bogus.core.BogusCore;
import bogus.settings.Settings;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import owg.util.editor2d.Camera2D;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

import world.Global;
import world.World;

public class Payment extends HMinigame
{
    /**
     * Set in initImpl and cleared in dispose. Entity step and render code reads it.
     */
    public static Payment me;
    public Camera2D camera;
    
    public final Sprite money = new Sprite("money");
    public final Sprite shadow = new Sprite("shadow");
    public final Sprite hit = new Sprite("hit");
    public final Sprite shield = new Sprite("shield");
    public final Sprite warn = new Sprite("warn", Compass.CENTER);
    public final Sprite shieldBack = new Sprite("shieldBack");
    
    public final Sprite payment = new Sprite("payment");
    
    public final Sprite collapse = new Sprite("collapse", Compass.SOUTH);
    
    public Bogus bogus;
    public Drummer drummer;
    public HUD hud;
    
    /**
     * The fields are nulled afterwards, so a second call in the same game would throw a
     * NullPointerException at bogus.destroy().
     */
    protected void destroyGameEntities()
    {
        bogus.destroy();
        drummer.destroy();
        hud.destroy();
        
        bogus = null;
        drummer = null;
        hud = null;
        
        for(EntityBase e : getList().toArray())
        {
            if(e instanceof Shield || e instanceof Money)
                e.destroy();
        }
    }
    
    public void win()
    {
        destroyGameEntities();
        new Win();
    }
    
    public void lose()
    {
        destroyGameEntities();
        new Lose();
    }
    
    @Override
    public void dispose(boolean isGLThread)
    {
        me = null;
        super.dispose(isGLThread);
    }
    
    @Override
    public void completed() {}
    
    public void createGameEntities()
    {
        bogus = new Bogus(new V2D(332, 243));
        drummer = new Drummer();
        hud = new HUD();
    }
    
    public boolean hard;
    
    @Override
    public void initImpl()
    {
        hard = Global.currentWorld == World.PAYMENT_HARD;
        
        Global.addContentSprites(TextureLib.loadDir(Global.contentRelative(hard ? "hardSprites" : "normalSprites"),
                Settings.settings.forcePOTS));
        
        // Assigned before any entity is constructed, because their code reads Payment.me.
        me = this;
        camera = new Camera2D(list, V2D.ZERO.clone(), new V2D(864, 486), BogusCore.panel,
                true, -100, 100);
        
        new Background();
        createGameEntities();
    }
    
    public double frame = 0;
    
    @Override
    public void step()
    {
        // Each step resets frame, and each unpaused render adds 0.5 after drawing. The first
        // render after a step draws at offset 0, and the second shifts sprites by half their
        // per-step speed.
        frame = 0.0;
        super.step();
    }
    
    public void interpolateSpeed(MatrixStack mv, V2D speed)
    {
        if(frame > 0)
            mv.translated(speed.x() * frame, speed.y() * frame, 0);
    }
    
    @Override
    public void render()
    {
        super.render();
        
        if(!isPaused())
            frame += 0.5;
    }
    
    @Override
    public int getFps() { return 60; }

    @Override
    public int getSps() { return 30; }
    
    /**
     * Opposite keys cancel out. Right plus up gives (1,-1), which is normalized to about
     * (0.707,-0.707), so diagonals are no faster. A zero vector is returned as is, since it has no
     * direction to normalize.
     */
    public static V2D unitVectorFromKeyInput(int right, int up, int left, int down)
    {
        V2D out = V2D.ZERO.clone();
        
        if(Input.checkKey(right))
            out.add(1, 0);
        if(Input.checkKey(left))
            out.add(-1, 0);
        if(Input.checkKey(up))
            out.add(0, -1);
        if(Input.checkKey(down))
            out.add(0, 1);
        
        return out.isZero() ? out : out.normalize();
    }
}
