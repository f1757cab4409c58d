/*
 * Ads calls backDrop with its 3D camera before the 2D pass, and inFront after it.
 */
package mini.ads;

import mini.breakout.Camera3D;

public interface BackDropper {
	public void backDrop(Camera3D cam);
	public void inFront();
}
