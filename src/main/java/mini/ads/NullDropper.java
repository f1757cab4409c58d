/*
 * Implements BackDropper and Entity with every method empty, so it can stand in where a backdrop
 * is required but nothing should be drawn.
 */
package mini.ads;

import fenlanix.Entity;

import mini.breakout.Camera3D;

public class NullDropper extends Entity implements BackDropper {
	
	public NullDropper() {
		super(0, 0);
	}
	
	/**
	 * @see fenlanix.Entity#render()
	 */
	@Override
	public void render() {
	}
	
	/** 
	 * @see mini.ads.BackDropper#backDrop(mini.breakout.Camera3D)
	 */
	@Override
	public void backDrop(Camera3D cam) {
	}
	
	/** 
	 * @see mini.ads.BackDropper#inFront()
	 */
	@Override
	public void inFront() {
	}
	
}
