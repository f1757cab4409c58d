package mini.ads;

import bogus.core.BogusCore;

import fenlanix.Sprite;

/**
 * Draws a sprite standing upright (in the x-z plane) at the current transform, its top towards -z,
 * the Highway's up.
 */
public class Billboard {
	public static void render(Sprite sprite) {
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().rotatef(90, 1, 0, 0);
		sprite.render(0, 0, 0);
		BogusCore.egl.modelviewMatrix().pop();
	}
}
