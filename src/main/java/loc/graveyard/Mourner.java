/*
 * The player-controlled Bogusona walking among the headstones. step reads the arrow keys, moves it
 * at up to 8 pixels a step with a small hopping bounce and a step sound, and keeps the camera
 * following vertically. Walking off any edge ends the minigame, and if every grave has flowers it
 * records forgiven in the world stats. The mask is rebuilt in endStep, so headstones test against
 * the position from the end of the previous step. It carries a bouquet until forgiven.
 */
package loc.graveyard;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sound;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;

import loc.Bogusona;
import loc.Masked;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

import world.World;

public class Mourner extends EntityBase implements Masked {
	private Bogusona bogusona = new Bogusona();
	private final Clip step = Audio.getClip("step");
	
	private V2D pos;
	private V2D spd;
	
	private float xscale = 1;
	private float bounceY = 0;
	private float bounceVsp = 0;
	private float bounceAng = 0.01f;
	
	private Rectangle2D.Double mask;
	
	public Mourner(double x, double y) {
		super(HMinigame.me.getList());
		pos = new V2D(x, y);
		spd = new V2D(0, 0);
		
		generateMask();
	}
	
	@Override
	public void beginStep() {
		
	}
	
	@Override
	public void step() {
		V2D goal = new V2D(0, 0);
		// Left wins over right and up wins over down when both are held. xscale keeps the last
		// horizontal facing.
		if(Input.checkKey(KeyEvent.VK_LEFT)) {
			goal.x(-1);
			xscale = -1;
		} else if(Input.checkKey(KeyEvent.VK_RIGHT)) {
			goal.x(1);
			xscale = 1;
		}
		if(Input.checkKey(KeyEvent.VK_UP)) {
			goal.y(-1);
		} else if(Input.checkKey(KeyEvent.VK_DOWN)) {
			goal.y(1);
		}
		
		if(!goal.isZero()) {
			// A new hop starts only after the previous one has landed, so the step sound plays
			// once per hop and the tilt switches sides each time.
			if(bounceY >= 0 && bounceVsp >= 0) { 
				Sound.playPitched(step);
				bounceVsp = -3;
				bounceAng *= -1;
			}
			// Normalizing keeps diagonal speed at 8 rather than about 11.3.
			goal.normalize().multiply(8);
		}
		
		bounceY += bounceVsp;
		if(bounceY < 0) {
			// Gravity is 0.8 while airborne: a hop from -3 peaks near -7.2 and lands on the ninth
			// step.
			bounceVsp += 0.8;
		}
		if(bounceVsp >= 0 && bounceY >= 0) {
			bounceVsp = 0;
			bounceY = 0;
		}
		
		spd.accelerateTowards(goal, 4);
		pos.add(spd);
		
		// Aims the camera so the mourner sits 243 pixels below the top, half of the 486-pixel
		// view, clamped to the room, and eases toward that.
		GraveyardLoc.me.camera.pos.y(Calc.approachDiv(GraveyardLoc.me.camera.pos.y(), Math.min(GraveyardLoc.me.roomHeight - 486, Math.max(0, pos.y() - 243)), 4));
		
		this.setDepth(-(int) pos.y() - 48);
		
		// Allows 20 to 40 pixels of slack beyond the 864-wide room and its height before the exit
		// triggers.
		if(pos.x() > 884 || pos.x() < -20 || pos.y() < -40 || pos.y() > GraveyardLoc.me.roomHeight + 40) {
			if(GraveyardLoc.me.background.forgiven) {
				World.GRAVEYARD.stats.set("forgiven", 1.0);
			}
			this.destroy();
			BogusCore.bogusCore.returnToMap();
		}
	}
	
	@Override
	public void endStep() {
		generateMask();
	}

	@Override
	public void destroy() {
		// render checks bogusona for null, so nothing is drawn after destroy.
		bogusona.destroy();
		bogusona = null;
		super.destroy();
	}
	
	@Override
	public void render() {
		if(bogusona != null) {
			BogusCore.egl.modelviewMatrix().push();
			BogusCore.egl.modelviewMatrix().translated(pos.x(), pos.y() + bounceY, 0);
			BogusCore.egl.modelviewMatrix().rotatef((bounceAng * bounceVsp), 0, 0, 1);
			BogusCore.egl.modelviewMatrix().scalef(xscale * 0.24064f, 0.24064f, 1);
			bogusona.renderBogusona();
			if(!GraveyardLoc.me.background.forgiven) GraveyardLoc.me.bouqet.render(0, -100, 12, 0.75f, 0.75f, 1.8f, ColorF.WHITE);
			BogusCore.egl.modelviewMatrix().pop();
		}
	}
	
	private void generateMask() {
		mask = new Rectangle2D.Double(pos.x() - 16, pos.y() - 32, 32, 64);
	}
	
	@Override
	public Rectangle2D.Double getMask() {
		return mask;
	}
}
