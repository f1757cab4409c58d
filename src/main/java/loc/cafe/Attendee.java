/*
 * Lists the cafe attendees with display names and placement values, decides whether each appears
 * by day or night, and holds each attendee's looping rest and bouncing talk animations. getRest
 * and getTalk return null until crapPrepare runs, and again after crapClear.
 */
package loc.cafe;

import fenlanix.Sprite;

import java.util.ArrayList;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V3F;

import world.World;

public enum Attendee {
  MEATFIEND("MeatFiend", new V3F(8, 220, 335f/378f)) {
    @Override
    protected boolean isAvailable(boolean isNight) {
      return isNight;
    }
  }, GREGG("Gregg \"The Hungry\"", new V3F(2, 131, 14f/15f)) {
    @Override
    protected boolean isAvailable(boolean isNight) {
      // Needs the shepherd's loaded stat above zero; then always present by day, and present at
      // night one time in four.
      return (World.SHEPHERD.stats.get("loaded") > 0) &&
              ((isNight && Math.random() > 0.75) || !isNight);
    }
  }, BOBUCK("Charles Bobuck", new V3F(12, 196, 30f/38f)) {
    @Override
    protected boolean isAvailable(boolean isNight) {
      // Needs the drum win stat above zero; then present at night half the time and by day three
      // times in four.
      return (World.DRUM.stats.get("win") > 0) &&
              ((isNight && Math.random() > 0.5) || (!isNight && Math.random() > 0.25));
    }
  };
  public final String fullName;
  public final V3F positionAndScale;
  private Crap rest, talk;
  
  Attendee(String fullName, V3F positionAndScale) {
    this.fullName = fullName;
    this.positionAndScale = positionAndScale;
  }
  
  public Crap getRest() {
    return rest;
  }
  
  public Crap getTalk() {
    return talk;
  }
  
  public static void crapClear() {
    for (Attendee a : values()) {
      a.rest = null;
      a.talk = null;
    }
  }
  
  public static void crapPrepare() {
    for (Attendee a : values()) {
      a.rest = new Crap(new Sprite(a.name()+"-rest", Compass.NORTHWEST),0.1f, Animate.LOOP);
      a.talk = new Crap(new Sprite(a.name()+"-talk", Compass.NORTHWEST),0.1f, Animate.REVERSE);
    }
  }
  
  protected boolean isAvailable(boolean isNight) {
    return true;
  }
  
  /**
   * Keeps declaration order; each call rolls the random checks again, so results can differ
   * between calls.
   */
  public static Attendee[] getAvailableAttendees(boolean isNight) {
    ArrayList<Attendee> list = new ArrayList<>();
    for (Attendee a : values())
      if (a.isAvailable(isNight))
        list.add(a);
    return list.toArray(new Attendee[0]);
  }
}
