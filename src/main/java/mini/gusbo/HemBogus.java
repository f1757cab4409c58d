package mini.gusbo;

import mini.owg.EphemeralOwgEntity2D;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

/**
 * Confetti: a copy of a won piece, given its top left corner and frame, that flies off from
 * behind everything and shrinks away in 30 steps.
 */
public class HemBogus extends EphemeralOwgEntity2D{
	public HemBogus(V2D pos, int frame){
		super(pos,-30);
		texture=TextureLib.tex("bogus");
		imageIndex=frame;
		orientation=Compass.CENTER;
		pos.add(texture.width/2,texture.height/2);
		speed=V2D.unitRandom().multiply(8);
		alarm[0]=30;
	}
	@Override
	public void step(){
		super.step();
		xScale=yScale=alarm[0]/30f;
	}
	@Override
	protected void alarmTriggered(int index){
		destroy();
	}
}
