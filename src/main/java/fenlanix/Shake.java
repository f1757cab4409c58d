/*
 * An invisible entity whose x, y and z wander randomly by up to spd each step, used as offsets for
 * camera shake. Three alarms, one per axis, fire at random intervals and pull that axis part of
 * the way back toward 0, which keeps the drift bounded.
 */
package fenlanix;

import owg.util.Calc;

/**
 * A class for visual camera shake.
 */
public class Shake extends Entity{
    public double spd, z = 0;
    public static final double DEFAULT = .075;
    
    public Shake(){
        this(DEFAULT);
    }
    
    public Shake(double s){
        super(0, 0, 3);
        this.spd = s;
        // The leading 1 keeps each alarm at 1 or more, so it is active and counts down from the
        // first step.
        this.alarm[0] = 1 + (int)Calc.random(35);
        this.alarm[1] = 1 + (int)Calc.random(35);
        this.alarm[2] = 1 + (int)Calc.random(35);
    }
    
    /**
     * Each instance registers with the current minigame's list when it is constructed.
     */
    public static Shake[] shake(int amount, double shake){
        Shake[] out = new Shake[amount];
        for (int i = 0; i < amount; i++){
            out[i] = new Shake(shake);
        }
        return out;
    }
    
    public static Shake[] shake(int amount){
        return shake(amount, DEFAULT);
    }
    
    @Override
    public void alarmEvent(int i){
        if (i == 0){
            this.x = Calc.approachDiv(this.x, 0, 2.5);
        }else if (i == 1){
            this.y = Calc.approachDiv(this.y, 0, 2.5);
        }else{
            this.z = Calc.approachDiv(this.z, 0, 2.5);
        }
        // An alarm fires only once after reaching 0, so it is rearmed here to keep each axis
        // recentering.
        this.alarm[i] = 1 + (int)Calc.random(35);
    }
    
    @Override
    public void step(){
        // Overrides the base step without calling it, so there is no sprite animation or hspeed
        // movement. The alarms are ticked directly.
        this.x += Calc.rangedRandom(this.spd);
        this.y += Calc.rangedRandom(this.spd);
        this.z += Calc.rangedRandom(this.spd);
        this.alarmStep();
    }
    
    @Override
    public void render(){
        //do nothing
    }
}
