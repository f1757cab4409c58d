package mini.gusbo;

import bogus.userInput.Input;

import mini.owg.OwgEntity2D;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

/**
 * The mouse pointer, drawn in place of the hidden system cursor. It holds at most one piece at a
 * time; its frame is 0 over nothing, 1 over something it can take and 2 while it holds a piece.
 */
public class Cursor extends OwgEntity2D{
	/** Set by whatever lies under the mouse during a step; null over nothing. */
	public Boolean touched;
	/** The piece being dragged, if any. */
	public DragBogus handle;
	public Cursor(Gusbo g){
		// The highest depth is drawn first, which the world's depth test puts on top.
		super(new V2D(Input.mouseX,Input.mouseY),100);
		texture=TextureLib.tex("cursor");
		orientation=Compass.NORTHWEST;
	}
	/**Takes hold of d, unless another piece is held already*/
	public boolean handle(DragBogus d){
		if(handle!=null){
			return false;
		}
		handle=d;
		return true;
	}
	public void unhandle(DragBogus d){
		if(handle==d){
			handle=null;
		}
	}
	@Override
	public void beginStep(){
		touched=null;
	}
	@Override
	public void endStep(){
		pos.set(Input.mouseX,Input.mouseY);
		imageIndex=handle!=null?2:touched!=null?1:0;
	}
}
