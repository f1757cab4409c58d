package mini.drum;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sound;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.opengl.ObjModel;

import world.Global;

/**
 * Someone with a drum: the notes a SongPlayer or the player's keys give it are hit on its drum.
 * y grows downward; ystart is the ground it stands on, and it leaves it only by jumping. Its body is
 * scale times the model's size, and it faces angle (radians about y).
 */
public class DrummingEntity extends EntityBase {
	/** Animations: standing still, running. A hit holds a pose, then returns to the default one. */
	public final int REST = 0, RUN = 1;
	private static final int HIT = 2;
	public double x, y, ystart, z, zspeed, hspeed, angle, scale = 1;
	private final ObjModel body, drum;
	private boolean drumVisible, sweating;
	private int anim = REST, rest = REST, restFrames = 10, animTime, lastNote;
	private double yspeed;

	public DrummingEntity(String bodyObj, double x, double y) {
		super(HMinigame.me.getList(), 10);
		body = ObjModel.get(BogusCore.egl, Global.contentRelative(bodyObj), null, null);
		drum = ObjModel.get(BogusCore.egl, Global.contentRelative("drum.obj"), null, null);
		this.x = x;
		this.y = ystart = y;
	}

	/** Hits the drum: note 0-3 is the arrow, left, up, right, down. */
	public void hit(int note) {
		lastNote = note;
		anim = HIT;
		animTime = 0;
		Sound.play("drum" + note);
	}

	/** The animation held when nothing is hit, and how many frames a hit holds before it. */
	public void setDefaultRest(int animation, int frames) {
		rest = animation;
		restFrames = frames;
		animate(animation);
	}

	public void animate(int animation) {
		anim = animation;
		animTime = 0;
	}

	public void setDrumVisible(boolean visible) {
		drumVisible = visible;
	}

	public void setSweating(boolean sweating) {
		this.sweating = sweating;
	}

	public boolean onGround() {
		return y >= ystart && yspeed >= 0;
	}

	/** Leaps about 3 body heights high; only from the ground. */
	public void jump() {
		if ( onGround() ) yspeed = -0.42;
	}

	@Override
	public void beginStep() {}

	@Override
	public void step() {
		x += hspeed;
		z += zspeed;
		if ( !onGround() || yspeed < 0 ) {
			y += yspeed*scale;
			yspeed += 0.014;
			if ( y >= ystart ) {
				y = ystart;
				yspeed = 0;
			}
		}
		animTime ++;
		if ( anim == HIT && animTime >= restFrames ) animate(rest);
		if ( sweating && animTime%6 == 0 ) new Sweat(new V3D(x, y-3*scale, z));
	}

	@Override
	public void endStep() {}

	@Override
	public void render() {
		final MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		mv.translated(x, y, z);
		mv.rotatef((float)angle, 0, 1, 0);
		mv.scaled(scale, scale, scale);
		if ( anim == RUN ) mv.translated(0, -Math.abs(Calc.fastSin(animTime*0.3f))*0.4, 0);
		pose(mv);
		body.render();
		if ( drumVisible ) {
			// The drum bounces on a hit, more on the first frames.
			mv.translated(0, -1.2, -0.9);
			if ( anim == HIT ) mv.translated(0, Math.max(0, 4-animTime)*0.06, 0);
			drum.render();
		}
		mv.pop();
	}

	/** Turns the body for the current animation; a hit leans it toward the arrow. */
	protected void pose(MatrixStack mv) {
		if ( anim == HIT ) mv.rotatef((lastNote-1.5f)*0.25f, 0, 0, 1);
	}
}
