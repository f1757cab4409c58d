/*
 * Plays a timed ending scene in which alarms set at construction start the music and the red fade,
 * start a zoom out, and later fire the scene's climax, which switches the sprites and then
 * finishes the minigame. step advances the frame counters, zoom and fade each tick, and render
 * draws every sprite from that shared state. Each sprite is drawn as 32 faint copies on a small
 * circle, which gives a soft edge.
 */
package mini.ads;

import audio.Audio;

import bogus.core.BogusCore;

import graphics.Shape;

import fenlanix.Entity;
import fenlanix.Sound;
import fenlanix.Sprite;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;

public class Ending extends Entity {
	
	private final Sprite fired = new Sprite("fired", Compass.NORTHWEST);
	private final Sprite office = new Sprite("liloffice");
	private final Sprite picture = new Sprite("lilpicture");
	private final Sprite bogus = new Sprite("lilbogus", Compass.SOUTH);
	private final Sprite borgusNormal = new Sprite("lilborgus", Compass.SOUTH);
	private final Sprite borgusCry = new Sprite("lilborguscry", Compass.SOUTH);
	/**
	 * Only one of these two sprites is current at a time; alarm 4 swaps borgus from the normal
	 * sprite to the crying one.
	 */
	private final Sprite drummer = new Sprite("lildrummer", Compass.SOUTH);
	private Sprite borgus = borgusNormal;
	
	private float bogusImage;
	private float borgusImage;
	private float drummerImage;
	private int phase = 0;
	private float zoom = 1;
	private float alpha = 1;
	private float mult = 1;
	/**
	 * mult and bult are vertical scale factors for the drummer and the crying figure. Alarms set
	 * them away from 1, and step pulls them back toward 1.
	 */
	private float bult = 1;
	private boolean beenFired = false;
	private boolean cry = false;
	private boolean fade = false;
	
	private int age = 0;
	
	private final ColorF blend = new ColorF(ColorF.WHITE, 0.2f);
	
	public Ending() {
		super(432, 243, 8);
		
		// The alarms fire in this order: 5 at 120 starts music and fade, 0 at 150 begins the idle
		// frames, 2 at 520 starts the zoom, and 1 at 1194 fires.
		this.alarm[5] = 120;
		this.alarm[0] = 150;
		this.alarm[1] = 1074+this.alarm[5];
		this.alarm[2] = 400+this.alarm[5];
	}
	
	/** 
	 * @see fenlanix.Entity#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}
	
	/** 
	 * @see fenlanix.Entity#alarmEvent(int)
	 */
	@Override
	public void alarmEvent(int alarmIndex) {
		if (alarmIndex==0) {
			// Idle frames advance one whole frame per alarm, 0 to 1 and then 1 to 2, with 60 ticks
			// between them. Once the value reaches 2, step loops it up to 6 and wraps it back
			// below 1. Animation then stops until this alarm brings it back to 1 and then 2.
			if (!this.cry&&this.borgusImage<2) {
				this.borgusImage = (int) this.borgusImage+1;
				if (this.borgusImage<2) {
					this.alarm[0] = 60;
				} else {
					this.alarm[0] = (int) (150+Calc.random(60));
				}
			}
		} else if (alarmIndex==1) {
			this.mult = 1.3f;
			this.beenFired = true;
			Sound.play("fire");
			Audio.musicFrequency = 0.2f;
			Audio.musicVolume = 0.2f;
			// Alarm 3 finishes the minigame 900 ticks after the firing, and alarm 4 switches to
			// the crying sprite 15 ticks after it.
			this.alarm[3] = 900;
			this.alarm[4] = 15;
		} else if (alarmIndex==2) {
			this.phase = 1;
		} else if (alarmIndex==3) {
			BogusCore.bogusCore.completeMinigame();
		} else if (alarmIndex==4) {
			this.borgus = this.borgusCry;
			this.cry = true;
			this.bult = 0.8f;
		} else if (alarmIndex==5) {
			Audio.playMusic(0, 0, 1, "termination.ogg");
			this.fade = true;
		}
	}

	/**
	 * @see fenlanix.Entity#step()
	 */
	@Override
	public void step() {
		alarmStep();
		this.mult = (float) Calc.approachDiv(this.mult, 1, 12);
		this.bult = (float) Calc.approachDiv(this.bult, 1, 12);
		this.bogusImage = (this.bogusImage+0.1f+(float) Calc.random(0.015))%6;
		if (!this.cry) {
			if (this.borgusImage>=2) {
				this.borgusImage = (this.borgusImage+0.08f+(float) Calc.random(0.015))%6;
			}
		} else {
			// While crying, the frame wraps at 5 instead of 6 and advances every tick, with no
			// idle frames.
			this.borgusImage = (this.borgusImage+0.11f+(float) Calc.random(0.015))%5;
		}
		// After the firing the drummer uses frames 11 to 20 instead of 0 to 10. For example, 20.95
		// plus 0.1 wraps to 1.05 at 21, and the max below lifts it back to 11.
		this.drummerImage = (this.drummerImage+0.1f+(float) Calc.random(0.015))%(this.beenFired?21:11);
		this.drummerImage = Math.max(this.drummerImage, this.beenFired?11:0);
		if (this.phase>0&&this.zoom>0) {
			// The zoom goes from 1 to about 0 in 400 ticks. All positions and scales in render
			// interpolate on it: for example, the figure scale goes from 28 down to 12.
			this.zoom -= 2.5/1000;
		}
		if (this.fade&&this.alpha>0) {
			this.alpha -= 2.8/1000;
		}
		this.age++;
	}
	
	private void render(Sprite sprite, float imageSingle, double x, double y, float xscale, float yscale, float angle) {
		render(sprite, imageSingle, x, y, xscale, yscale, angle, 0.25f);
	}
	/**
	 * The size times xscale gives the halo radius. With a negative xscale the radius is negative
	 * too, which still traces the same circle with mirrored offsets.
	 */
	private void render(Sprite sprite, float imageSingle, double x, double y, float xscale, float yscale, float angle, float size) {
		float dist = size*xscale;
		float amount = 32;
		for (int i=0; i<amount; i++) {
			sprite.render(imageSingle, x+Calc.dirX(dist, Math.PI*2*(i/amount)), y+Calc.dirY(dist, Math.PI*2*(i/amount)), xscale, yscale, angle, this.blend);
		}
	}

	/**
	 * @see fenlanix.Entity#render()
	 */
	@SuppressWarnings("boxing")
	@Override
	public void render() {
		render(this.office, 0, this.x+10*this.zoom, this.y-(20*this.zoom), (1.8f+5*this.zoom)*4, (1.8f+5*this.zoom)*4, 0);
		float iZoom = 1-this.zoom;
		render(this.picture, 0, this.x-(85*iZoom), this.y+(74*iZoom), 0.15f+3.8f*this.zoom, 0.15f+3.8f*this.zoom, 0, 6.0f);
		// A single copy at 0.8 alpha on top of the halo keeps the picture solid.
		this.picture.render(0, this.x-(85*iZoom), this.y+(74*iZoom), 0.15f+3.8f*this.zoom, 0.15f+3.8f*this.zoom, 0, new ColorF(ColorF.WHITE, 0.8f));
		float scale = 12+this.zoom*16;
		render(this.drummer, this.drummerImage,
				this.x-(260f+540f*this.zoom)+Calc.fastSin(this.age*0.025f)*3, this.y+(244f+280*this.zoom)+Calc.fastCos(this.age*0.08f)*2,
				scale, scale*this.mult, 0);
		render(this.borgus, this.borgusImage,
				this.x+(120f+540f*this.zoom)+Calc.fastCos(this.age*0.015f)*2, this.y+(244+180f*this.zoom)+Calc.fastSin(this.age*0.1f)*3,
				-scale, scale*this.bult, 0);
		render(this.bogus, this.bogusImage,
				this.x+(300f+640f*this.zoom)+Calc.fastSin(this.age*0.02f)*3, this.y+(244f+320f*this.zoom+Calc.fastCos(this.age*0.2f)*2),
				-scale, scale, 0);
		if (this.beenFired) {
			render(this.fired, 0,
					80+Calc.fastCos(this.age*0.04f)*1, 30+Calc.fastSin(this.age*0.05f)*10,
					10, 10, 0);
		}
		// A full-screen red rectangle starts opaque and becomes clear as alpha falls by 0.0028 per
		// tick, which takes about 357 ticks after alarm 5.
		BogusCore.egl.setColor(new ColorF(ColorF.RED, this.alpha));
		Shape.drawRectangle(0, 0, 864, 486);
	}
	
}
