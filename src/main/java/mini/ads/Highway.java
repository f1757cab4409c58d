/*
 * Shows a 3D highway backdrop with looping vehicles, a bobbing camera, and the score text fading
 * in after a black fade-out. When the chair has risen, the entity advances to the next level.
 * Timing comes from alarms: text at 240, the chair rise at 660 and the end at 690. step updates
 * shared state, which backDrop reads for the 3D pass and inFront for the overlay.
 */
package mini.ads;

import audio.Audio;

import bogus.core.BogusCore;

import graphics.Shape;

import fenlanix.Entity;
import fenlanix.Sprite;

import java.util.ArrayList;

import mini.breakout.Camera3D;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;

public class Highway extends Entity implements BackDropper {
	
	private static final V3D AT = new V3D(150, -400, 30);
	private static final V3D LOOKAT = new V3D(-200, 0, 30);
	public static final float SCALE = 10;
	
	private final int score;
	
	private ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
	private boolean in = false;
	private boolean chair = false;
	private int count = 0;
	private float fadeAlpha = 1;
	private float textAlpha = 0;
	
	private V3D BOB = new V3D(0, 0, 0);
	
	private final int level = Ads.me.level;
	private final ModelRender model = Ads.me.HIGHWAY[this.level];
	
	private float cScale = 0;
	
	public Highway(int score) {
		super(0, 0, 3);
		setDepth(9000);
		this.score = score;
		this.sprite = new Sprite("testbanner");
		// On level 0 the three vehicles get distinct third arguments; on any other level all three
		// get -2.
		this.vehicles.add(new Vehicle(0, -700, Ads.me.level==0?37:-2, this.level));
		this.vehicles.add(new Vehicle(0, -450, Ads.me.level==0?19.5:-2.0, this.level));
		this.vehicles.add(new Vehicle(0, -200, Ads.me.level==0?2:-2, this.level));
		// The chair starts at z -80 and rises 4 per tick for 30 ticks to 40. That is why alarm 2
		// is set 30 ticks before alarm 1.
		Ads.me.CHAIR_Z = -80;
		Audio.playMusic(0, 0, 1.0, "highway.ogg");
		this.alarm[0] = 240;
		this.alarm[1] = 690;
		this.alarm[2] = this.alarm[1]-30;
	}
	
	/** 
	 * @see fenlanix.Entity#alarmEvent(int)
	 */
	@Override
	public void alarmEvent(int alarmIndex) {
		if (alarmIndex==0) {
			this.in = true;
		} else if (alarmIndex==1) {
			end();
		} else if (alarmIndex==2) {
			this.chair = true;
		}
	}
	
	public void end() {
		this.in = false;
		this.textAlpha = 0;
		Ads.me.nextLevel();
	}
	
	/**
	 * @see fenlanix.Entity#step()
	 */
	@Override
	public void step() {
		this.count++;
		this.BOB.z(Calc.fastSin(this.count*0.05f));
		if (this.fadeAlpha>0) {
			// Both fades change by 1/180 per tick, so each takes 180 ticks.
			this.fadeAlpha -= 1/(float)(3*60);
		}
		if (this.in&&this.textAlpha<1) {
			this.textAlpha += 1/(float)(3*60);
		}
		// Finished vehicles are collected first and swapped afterwards, because removing from the
		// list while iterating over it would throw ConcurrentModificationException. Each one is
		// replaced at the start position, so the count stays three.
		ArrayList<Vehicle> temp = new ArrayList<Vehicle>();
		for (Vehicle v: this.vehicles) {
			if (v.step()) {
				temp.add(v);
			}
		}
		for (Vehicle v: temp) {
			this.vehicles.remove(v);
			this.vehicles.add(new Vehicle(0, -700, this.level==0?37:-2, this.level));
		}
		alarmStep();
		if (this.chair) {
			this.cScale = (float) Calc.approachDiv(this.cScale, 1, 20);
			if (Ads.me.CHAIR_Z<40) {
				Ads.me.CHAIR_Z += 4;
			} else {
				this.chair = false;
			}
		}
	}
	
	/** 
	 * @see mini.ads.BackDropper#backDrop(mini.breakout.Camera3D)
	 */
	@Override
	public void backDrop(Camera3D cam) {
		cam.pos = new V3D(AT.x(), AT.y(), AT.z()+this.BOB.z());
		cam.lookat = LOOKAT;
		BogusCore.egl.useProgram(Ads.me.badShader);
		// The light vector has w set to 0, so the modelview transform turns it as a direction
		// without moving it. It is then normalised for the shader.
		float[] lit = new float[] {1, 0, 1, 0};
		BogusCore.egl.modelviewMatrix().transform(lit);
		Calc.normalize(lit);
		// The tiny random jitter changes the shiny and brightness uniforms very slightly on every
		// frame.
		Ads.me.badShader.enableUniform1f("shiny", (float) (0.5+Calc.rangedRandom(0.001)));
		Ads.me.badShader.enableUniform3fv("sun", lit, 0);
		Ads.me.badShader.enableUniform1f("brightness", (float) (0.75+Calc.rangedRandom(0.001)));
		this.model.render(0, 0, 0, SCALE);
		for (Vehicle v: this.vehicles) {
			v.render();
		}
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(LOOKAT.x()+50, LOOKAT.y()-180, -40);
		BogusCore.egl.modelviewMatrix().scalef(13, 13, 13);
		BogusCore.egl.modelviewMatrix().rotatef(3.8f, 0, 0, 1);
		Billboard.render(this.sprite);
		BogusCore.egl.modelviewMatrix().pop();
		// The chair is scaled by cScale, which stays 0 until alarm 2 and then moves toward 1, so
		// the chair is invisible before it rises.
		Ads.me.CHAIR.render(112, -355, Ads.me.CHAIR_Z-24+this.BOB.z(), 6, 0, 0, 0.8f*this.cScale);
		BogusCore.egl.useDefaultProgram();
	}
	
	/**
	 * @see fenlanix.Entity#render()
	 */
	@Override
	public void render() {
	}
	
	/** 
	 * @see mini.ads.BackDropper#inFront()
	 */
	@Override
	public void inFront() {
		BogusCore.egl.setColor(new ColorF(ColorF.BLACK, this.fadeAlpha));
		Shape.drawRectangle(0, 0, 864, 486);
		BoguShop.text(Ads.me.highwayFont, 16, 316, this.score+" MMPSP :)", new ColorF(ColorF.GREEN, this.textAlpha), Compass.NORTHWEST);
	}
	
}
