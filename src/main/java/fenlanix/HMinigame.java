/*
 * Base class for minigames that keep their entities in one instance list. The constructor stores
 * the instance in the static me field, which Entity constructors read to register themselves. init
 * builds the list and pause handler, prepares render state, and then calls initImpl, where
 * subclasses create their entities. step and render forward to the list while it exists, and
 * dispose releases it. The collision queries scan every Entity in the list and filter by tag.
 */
package fenlanix;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.Disposable;
import bogus.minigame.MinigameBase;
import bogus.minigame.Pause;
import bogus.minigame.PauseManager;

import java.awt.Dimension;
import java.util.ArrayList;

import owg.util.editor2d.Camera2D;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.TreeInstanceList;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public abstract class HMinigame implements MinigameBase{
    /**
     * A fixed logical view size shared by the orthographic projection, getCamera2D and the window
     * dimension in getCoreParams.
     */
    public static final int width = 864, height = 486;
    public double viewX, viewY;
    /**
     * Holds the most recently constructed minigame. A later constructor call replaces it.
     */
    public static HMinigame me;
    protected int quitTimer;
    public InstanceList list;
    protected Pause pause;
    
    public HMinigame(){
        HMinigame.me = this;
    }
    
    @Override
    public void init(){
        // The list must exist before initImpl runs, because each Entity created there registers
        // with me.list.
        this.list = new TreeInstanceList();
        pause = new Pause(this, list);//you don't have to use this, but it's nice
        renderPrepare();
        initImpl();
    }
    
    public InstanceList getList(){
        return list;
    }
    
    public Camera2D getCamera2D(){
        // Builds a new Camera2D on every call, covering the area from the origin to width by
        // height.
        return new Camera2D(this.list, new V2D(0, 0), new V2D(width, height), BogusCore.panel, true);
    }
    
    public abstract void initImpl();
    
    @Override
    public CoreParams getCoreParams(){
        return new CoreParams(this.getFps(), this.getSps(), this.getOneMeter(), new Dimension(HMinigame.width, HMinigame.height), true, false);
    }
    
    public abstract int getFps();
    
    public abstract int getSps();
    
    public float getOneMeter(){
        // Passed to CoreParams as the number of units in one meter.
        return 32;
    }
 
    
    //Base methods
    @Override
    public void step(){
        // The list is null after dispose, so step and render do nothing.
        if (this.list != null){
            this.list.step();
        }
    }
    
    public void renderPrepare(){
        BogusCore.egl.modelviewMatrix().identity();
        BogusCore.egl.projectionMatrix().identity();
        // Bottom is height + viewY and top is viewY, so y grows downward. viewX and viewY scroll
        // the view. For example, viewX 100 maps x from 100 to 964 across the screen.
        BogusCore.egl.projectionMatrix().ortho((float)viewX, HMinigame.width + (float)viewX, HMinigame.height + (float)viewY, (float)viewY, -1, 1);
        BogusCore.egl.setColor(ColorF.WHITE);
        BogusCore.egl.setAlpha(1f);
    }
    
    @Override
    public void render(){
        renderPrepare();
        if (this.list != null){
            this.list.render();
        }
    }

    @Override
    public void dispose(boolean isGLThread) {
        Disposable.dispose(this.list, isGLThread);
        this.list = null;
        // Clears me only if it still points at this instance, so disposing an old minigame after a
        // newer one was constructed leaves the newer one registered.
        if (me == this){
            me = null;
            System.out.println("killed...");
        }
    }
    
    //entity/collision methods
    public ArrayList<Entity> getEntities(){
        ArrayList<Entity> output = new ArrayList<>();
        for (EntityBase e: this.list.toArray()){
            // The list can hold EntityBase objects that aren't Entity, and those are skipped.
            if (Entity.class.isInstance(e)){
                output.add((Entity)e);
            }
        }
        return output;
    }
    
    public ArrayList<Entity> getEntitiesOfTag(int ... tag){
        ArrayList<Entity> output = new ArrayList<>();
        for (Entity e: this.getEntities()){
            // An entity is included if it has any of the given tags.
            if (e.isOfTag(tag)){
                output.add(e);
            }
        }
        return output;
    }
    
    public boolean collidesWithTag(Entity subject, double x, double y, int ... tag){
        ArrayList<Entity> contestants = getEntitiesOfTag(tag);
        // The subject is removed so it never reports a collision with itself. x and y are the
        // subject's test position, which lets callers check a move before making it. The method
        // returns on the first hit.
        contestants.remove(subject);
        for (Entity e: contestants){
            if (subject.collidesWith(e, x, y)){
                return true;
            }
        }
        return false;
    }
    
    public boolean collides(Entity boy, Entity girl){
        // Tests boy at its current position.
        return boy.collidesWith(girl, boy.x, boy.y);
    }
    
    public ArrayList<Entity> collidesWithTaggedEntites(Entity subject, double x, double y, int ... tag){
        // Unlike collidesWithTag, this collects every tagged entity that overlaps instead of
        // stopping at the first.
        ArrayList<Entity> output = new ArrayList<>();
        ArrayList<Entity> contestants = getEntitiesOfTag(tag);
        contestants.remove(subject);
        for (Entity e: contestants){
            if (subject.collidesWith(e, x, y)){
                output.add(e);
            }
        }
        return output;
    }

    @Override
    public PauseManager getPauseManager() {
        return pause;
    }
}
