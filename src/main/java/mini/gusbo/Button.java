package mini.gusbo;

import bogus.userInput.Input;

import mini.owg.OwgEntity2D;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

/**
 * A sprite with its top left corner at pos that does its thing when clicked, unless the cursor
 * is holding a piece.
 */
public abstract class Button extends OwgEntity2D{
	public final Gusbo g;
	public Button(Gusbo g, V2D pos, String sprite){
		super(pos,-20);
		this.g=g;
		texture=TextureLib.tex(sprite);
		orientation=Compass.NORTHWEST;
	}
	@Override
	public void step(){
		super.step();
		boolean touch=g.touches(pos,texture.width,texture.height);
		if(touch&&g.cur.touched==null){
			g.cur.touched=true;
		}
		// The pieces lie above and step first, so a press that took a piece is not a click.
		if(touch&&Input.checkFrameButton(1)&&g.cur.handle==null){
			doThing();
		}
	}
	protected abstract void doThing();
}
