/*
 * Keeps a set of switched-on layers and draws them at the screen origin with a fixed depth.
 */
package loc.dmv;

import fenlanix.Entity;
import fenlanix.Sprite;

import java.util.EnumSet;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;

/**
 * The scenery behind everything: the DMV from outside, with each BGObj drawn over it while on.
 */
public class Background extends Entity {
	private final Sprite outside = new Sprite("dmvOutside", Compass.NORTHWEST);
	private final Sprite[] objects = new Sprite[BGObj.values().length];
	/**
	 * Iterates in enum declaration order, so later constants draw on top; adding a layer that is
	 * already on changes nothing.
	 */
	private final EnumSet<BGObj> on = EnumSet.noneOf(BGObj.class);
	
	public Background() {
		super(0, 0);
		setDepth(100);
		for(BGObj o : BGObj.values())
			objects[o.ordinal()] = new Sprite("dmv" + o, Compass.NORTHWEST);
	}
	
	public void state(BGObj object, boolean on) {
		if(on)
			this.on.add(object);
		else
			this.on.remove(object);
	}
	
	@Override
	public void render() {
		// Drawn first so every enabled layer covers it.
		outside.render(0, 0, 0, ColorF.WHITE);
		for(BGObj o : on)
			objects[o.ordinal()].render(0, 0, 0, ColorF.WHITE);
	}
}
