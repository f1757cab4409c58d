package mini.gusbo;

import mini.owg.EphemeralOwgEntity2D;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

/**
 * The verdict on the solved puzzle, standing on its bottom left corner at pos.
 */
public class Verdict extends EphemeralOwgEntity2D{
	public Verdict(V2D pos){
		super(pos,-20);
		texture=TextureLib.tex("verdict");
		orientation=Compass.SOUTHWEST;
	}
}
