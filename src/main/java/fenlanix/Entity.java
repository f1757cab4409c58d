/*
 * Base class for 2D game objects that are stored in the current minigame's instance list. Each
 * step advances the sprite frame, moves the entity by its speed, and, if the entity was built with
 * alarms, counts those alarms down. Tags put entities into groups that HMinigame uses to find
 * collision candidates. Collision tests go through the entity's Mask. Motion helpers convert
 * between speed components and speed with direction.
 */
package fenlanix;

import java.util.LinkedHashSet;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public abstract class Entity extends EntityBase implements Placeable2D{
    /**
     * xstart and ystart keep the spawn position and are never updated after construction, while x
     * and y change every step by hspeed and vspeed.
     */
    public double x, y, hspeed, vspeed, xstart, ystart;
    public float xscale, yscale, angle, imageSpeed, imageSingle;
    public Sprite sprite = null;
    public Mask mask = null;
    /**
     * A LinkedHashSet keeps tags in insertion order and ignores duplicates, so adding a tag twice
     * has no effect.
     */
    public LinkedHashSet<Integer> tags = new LinkedHashSet<>();
    public final boolean alarmActive;
    /**
     * Each slot holds the number of steps until that alarm fires, and -1 means inactive. The array
     * stays null when the entity is built with 0 alarms.
     */
    public int[] alarm;
    private String name;

    public Entity(double x, double y){
        this(x, y, 0);
    }

    public Entity(double x, double y, int alarms){
        // Registering with HMinigame.me.list requires that a minigame has been constructed and its
        // init has already created the list, or this throws.
        super(HMinigame.me.list, 0);
        //if alarms is 0, then this entity will not actively take part in the alarm step
        //but rather, it will expect a developer to handle alarm ticking manually
        if (alarms != 0){
            this.alarmActive = true;
            this.alarm = new int[alarms];
            for (int j = 0; j < alarms; j++){
                // Alarms start inactive, so nothing fires until a subclass sets a count.
                alarm[j] = -1;
            }
        }else{
            this.alarmActive = false;
        }
        this.x = x;
        this.y = y;
        this.xstart = x;
        this.ystart = y;
        this.hspeed = 0;
        this.vspeed = 0;
        // setTag clears the set first, so every new entity starts with exactly the tag 0.
        this.setTag(0); //default tag is 0
        this.imageSingle = 0;
        this.imageSpeed = 1f;
        this.xscale = 1f;
        this.yscale = 1f;
        this.angle = 0f;
    }

    public Entity(V2D pos){
        this(pos.x(), pos.y());
    }

    public Entity(V2D pos, int alarms){
        this(pos.x(), pos.y(), alarms);
    }

    //set functions
    public void addTag(int ... insert){
        for (int value: insert){
            tags.add(value);
        }
    }

    /**
     * Replaces all tags, unlike addTag. Calling it with no arguments leaves the entity with no
     * tags, so isOfTag returns false for every tag.
     */
    public void setTag(int ... insert){
        tags.clear();
        for (int value: insert){
            tags.add(value);
        }
    }

    public void dropTag(int ... drop){
        for (int value: drop){
            tags.remove(value);
        }
    }

    //Entity overrides
    @Override
    public void setLocation(double x, double y, boolean tentative) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public String getDefaultName() {
        return getClass().getSimpleName();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String newName) {
        name = newName;
    }

    @Override
    public void beginStep(){

    }

    @Override
    public void step(){
        if (sprite != null){
            imageSingle += imageSpeed;
            // Wraps the frame counter into the texture's range. For example, with length 3, a
            // value of 2.5 plus speed 1 gives 3.5, which wraps to 0.5.
            while (imageSingle >= sprite.texture.length){
                imageSingle -= sprite.texture.length;
            }
        }
        x += hspeed;
        y += vspeed;
        if (alarmActive){
            // alarmStep needs the alarm array, which exists only when the entity was built with a
            // nonzero alarm count.
            alarmStep();
        }
    }

    @Override
    public void endStep(){

    }

    public void alarmStep(){
        for (int i = 0; i < alarm.length; i++){
            // Decrement first, then test, so an alarm set to 3 fires on the third step (3→2→1→0).
            // On the next step it drops to -1 and stops unless alarmEvent rearms it. An alarm set
            // directly to 0 goes to -1 without firing.
            if (alarm[i] > -1){
                alarm[i]--;
            }
            if (alarm[i] == 0){
                alarmEvent(i);
            }
        }
    }

    public void alarmEvent(int i){

    }

    @Override
    public void render(){
        // Needs a non-null sprite. The fractional frame counter is truncated to choose the frame.
        sprite.render((int)imageSingle, x, y, xscale, yscale, angle, ColorF.WHITE);
    }

    //motion functions
    public double getSpeed(){
        return Calc.dist(0, 0, hspeed, vspeed);
    }

    public double getDirection(){
        //radians to degrees, at float precision
        return this.getDirectionRad() * 57.295780181884766;
    }

    public double getDirectionRad(){
        //theta = tan^-1 (vspeed / hspeed)
        return Calc.dir(0, 0, hspeed, vspeed);
    }

    public void setSpeed(double newSpeed){
        double s = getSpeed();
        //a stationary entity has no direction to scale along, so it starts moving along the x axis
        if (s != 0){
            // Scales both components by the same ratio, which keeps the direction. For example,
            // (3,4) has speed 5, and setSpeed(10) turns it into (6,8). A negative newSpeed
            // reverses the direction.
            this.hspeed = this.hspeed * (newSpeed / s);
            this.vspeed = this.vspeed * (newSpeed / s);
        }else{
            this.hspeed = newSpeed;
            this.vspeed = 0;
        }
    }

    public void setDirection(double dir){
        // Keeps the current speed magnitude and only rotates the velocity.
        double s = getSpeed();
        //degrees to radians, at float precision
        this.hspeed = Calc.dirX(s, dir * 0.01745329238474369);
        this.vspeed = Calc.dirY(s, dir * 0.01745329238474369);
    }

    public void setDirectionRad(double dir){
        double s = getSpeed();
        this.hspeed = Calc.dirX(s, dir);
        this.vspeed = Calc.dirY(s, dir);
    }

    public void setDirSpeed(double dir, double newSpeed){
        // The speed is set first because setDirection reads the current magnitude to rebuild the
        // components.
        setSpeed(newSpeed);
        setDirection(dir);
    }

    public void setDirSpeedRad(double dir, double newSpeed){
        setSpeed(newSpeed);
        setDirectionRad(dir);
    }

    //collision functions
    public boolean isOfTag(int ... groups){
        // Returns true on the first tag that matches. An empty argument list gives false.
        for (int value: groups){
            if (tags.contains(value)){
                return true;
            }
        }
        return false;
    }

    public boolean isOfTag(int group){
        return tags.contains(group);
    }

    public boolean collidesWith(Entity other, double x, double y){
        // The caller's own mask must be set because it is used here directly. If the other entity
        // has no mask, Mask.collidesWith returns false.
        return this.mask.collidesWith(this, x, y, other);
    }

}
