/*
 * Plays audio clips, found by name or passed as Clip objects, either at normal speed or with a
 * random speed change around 1 for variety.
 */
package fenlanix;

import audio.Audio;
import audio.Clip;

import owg.util.Calc;

/**
 * Class used to play sounds.
 */
public class Sound{
    /**
     * The default spread for playPitched, giving a random amount of up to this much on either side
     * of normal speed.
     */
    public static final double RANDOM = .05;
    
    public static void play(String s){
        play(Audio.getClip(s));
    }
    
    public static void playPitched(String s){
        playPitched(Audio.getClip(s));
    }
    
    public static void playPitched(String s, double rand){
        playPitched(Audio.getClip(s), rand);
    }
    
    public static void play(Clip c){
        c.play();
    }
    
    public static void playPitched(Clip c){
        playPitched(c, RANDOM);
    }
    
    public static void playPitched(Clip c, double rand){
        // The speed is set before play so this playback uses the new value. Because the speed is
        // reset on every call, playPitched does not build on the previous change.
        c.setSpeed(null, 1 + Calc.rangedRandom(rand));
        c.play();
    }
}
