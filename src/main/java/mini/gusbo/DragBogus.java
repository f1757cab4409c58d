/*
 * A draggable puzzle piece for Gusbo; each of the two pieces holds its partner in other. Pressing
 * on a piece the shared cursor accepts starts a drag that keeps the mouse offset. Releasing close
 * to targetPos marks the piece ok and moves the partner's target beside it, while releasing
 * elsewhere resets it. After win, every step gives it a random colour and spawns a HemBogus.
 */
package mini.gusbo;

import audio.Audio;

import bogus.userInput.Input;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;

public class DragBogus extends OwgEntity2D{
	private static final ColorF
			DEAD=ColorF.GRAY,
			DRAG=ColorF.LTGRAY,
			LIVE=ColorF.WHITE;
	public final Gusbo g;
	public final V2D targetPos;
	boolean press=false;
	V2D dragOffset=new V2D();
	boolean win=false;
	public DragBogus other;
	public boolean ok=false;
	public DragBogus(Gusbo g, int index, V2D startPos, V2D targetPos){
		super(startPos,-10);
		this.g=g;
		this.targetPos=targetPos;
		this.texture=TextureLib.tex("bogus");
		imageIndex=index;
		orientation=Compass.NORTHWEST;
		color=DEAD;
	}
	@Override
	public void step(){
		super.step();
		if(win){
			color=new ColorF(Calc.random(),Calc.random(),Calc.random(),1);
			HemBogus hem=new HemBogus(pos.clone(),(int)imageIndex);
			hem.color=color;
		}else if(!ok){
			boolean touch=g.touches(pos,texture.width,texture.height);
			if(touch&&g.cur.touched==null){
				g.cur.touched=true;
			}
			if(Input.checkFrameButton(1)&&touch&&g.cur.handle(this)){
				press=true;
				dragOffset.set(pos).add(-Input.mouseX,-Input.mouseY);
				color=DRAG;
				other.setDepth(-11);
				setDepth(-10);
			}
			if(g.cur.handle==this){
				pos.set(Input.mouseX,Input.mouseY).add(dragOffset);
			}
			if(Input.checkButtonReleased(1)){
				g.cur.unhandle(this);
				if(press){
					// The first piece placed need only land within 192 of its target. Once the
					// partner is ok, this target sits beside the partner and the margin narrows to
					// 48.
					int thres=other.ok?48:192;
					if(pos.distance(targetPos)<thres){
						if(g.complaint!=null){
							Audio.stop("gunshot4");
							g.complaint.destroy();
							g.complaint=null;
						}
						if(!other.ok){
							other.setDepth(-10);
							setDepth(-11);
						}
						color=LIVE;
						ok=true;
						other.targetPos.set(pos);
						// Piece 0 sets the partner's target 320 further along x, and piece 1 sets
						// it 320 back.
						other.targetPos.p[0]+=320*(imageIndex==0?1:-1);
						if(!g.check()){
							Audio.play("yes",null,0.75,null,1);
						}
					}else{
						ok=false;
						color=DEAD;
						Audio.play("no",null,0.75,null,1);
					}
				}
				press=false;
			}
		}
	}
	public void win(){
		win=true;
	}
}
