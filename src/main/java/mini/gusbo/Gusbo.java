/*
 * Runs the Gusbo minigame. init2 loads the font, builds a camera that enables depth and alpha
 * testing after its render, creates the cursor and restart button, lays out the two pieces and
 * starts music. Pieces call check after a good drop. When both are ok, it changes the music,
 * removes the button and cursor, starts the pieces' win effect and sets a 120-step timer. When
 * that timer runs out, step makes a new cursor and a WinrarButton.
 */
package mini.gusbo;

import java.awt.Font;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import com.jogamp.opengl.GL;

import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class Gusbo extends OwgMinigame{
	public Camera2D cam;
	public Cursor cur;
	DragBogus db1, db2;
	RestartButton res;
	Complaint complaint;
	int winTimer;
	public TTFFontRenderer font;
	@Override
	protected void init2(){
		font=new TTFFontRenderer(
				TTFFontRenderer.getFont("WC_RoughTrad").deriveFont(Font.PLAIN,160f),
				1.2f,ColorF.DKGRAY,true
		);
		cam=new Camera2D(list, new V2D(), new V2D(width(),height()), BogusCore.panel, true){
			@Override
			public void render(){
				super.render();
				BogusCore.egl.setDepthTestEnabled(true);
				BogusCore.egl.setDepthFunc(GL.GL_LESS);
				BogusCore.egl.setAlphaTestEnabled(true);
				BogusCore.egl.setAlphaTestThreshold(1);
			}
		};
		cam.clearColor=ColorF.LTGRAY;
		cur=new Cursor(this);
		res=new RestartButton(this);
		restart();
		Audio.playMusic(0,0,1,new String[]{"lullabypuzzle.ogg"});
	}
	/**Start over, swapping the start heights of the two pieces*/
	public void restart(){
		// On the first call both heights stay 0, so piece 0 starts at y 160 and piece 1 at y 24.
		// Later calls give 24 to whichever piece had the larger y.
		double b1y=0,b2y=0;
		if(db1!=null){
			b1y=db1.getY();
			db1.destroy();
		}
		if(db2!=null){
			b2y=db2.getY();
			db2.destroy();
		}
		db1=new DragBogus(this,0,new V2D(480,b1y>b2y?24:160),
				new V2D(width()/2-320-48,height()/2-128));
		db2=new DragBogus(this,1,new V2D(72,b1y>b2y?160:24),
				new V2D(width()/2+48,height()/2-128));
		db1.other=db2;
		db2.other=db1;
	}
	@Override
	public void completed(){}
	public boolean touches(V2D pos, double w, double h){
		// A negative width or height makes the box extend toward smaller coordinates from pos; the
		// far edges are exclusive.
		double x0=pos.x()+Math.min(0,w), y0=pos.y()+Math.min(0,h),
				x1=pos.x()+Math.max(0,w), y1=pos.y()+Math.max(0,h);
		int mx=Input.mouseX, my=Input.mouseY;
		if(mx>=x0&&mx<x1&&my>=y0&&my<y1){
			return true;
		}
		return false;
	}
	public boolean check(){
		if(db1.ok&&db2.ok){
			Audio.playMusic(0,0,0.66,new String[]{"antonovkaparty.ogg"});
			res.destroy();
			cur.destroy();
			db1.win();
			db2.win();
			winTimer=120;
			return true;
		}
		return false;
	}
	@Override
	public void step(){
		if(winTimer>0){
			winTimer--;
			if(winTimer==0){
				cur=new Cursor(this);
				new WinrarButton(this);
			}
		}
		super.step();
	}
}
