/*
 * A short-lived falling glint drawn with DMV.me.sparkle. It spawns at zero width, grows toward a
 * small random scale and drifts sideways with gravity and spin. It destroys itself once its alpha,
 * lowered by 0.03 to 0.035 per step, runs out, which takes about 29 to 34 steps.
 */
package loc.dmv;

import fenlanix.Entity;

import owg.util.Calc;
import owg.util.opengl.ColorF;

public class Sparkle extends Entity {
	private float alpha = 1;
	private float goalScale;
	
	private ColorF color;
	
	public Sparkle(double x, double y) {
		super(x, y);
		
		this.setDepth(9);
		this.xscale = 0;
		this.goalScale = 0.05f + (float) Calc.random(0.025);
		this.hspeed = Calc.rangedRandom(1);
		this.vspeed = 1 + Calc.random(0.5);
		this.angle = (float) Calc.random(6.28);
		
		this.color();
	}
	
	private void color() {
		// ColorF carries the alpha, so the colour is rebuilt whenever alpha changes.
		color = new ColorF(ColorF.WHITE, alpha);
	}
	
	@Override
	public void step() {
		// render uses xscale for both axes, so the sparkle grows evenly.
		this.xscale = (float) Calc.approachDiv(this.xscale, this.goalScale, 2);
		
		this.alpha -= 0.03 + (float) Calc.random(0.005);
		if(this.alpha <= 0) {
			this.destroy();
			return;
		}
		this.color();
		
		// Spin follows the horizontal drift. hspeed grows 0.5% per step while vspeed gains 0.1,
		// which gives an arc that speeds up.
		this.angle += this.hspeed / 8.0;
		this.vspeed += 0.1;
		this.hspeed *= 1.005;
		this.x += this.hspeed;
		this.y += this.vspeed;
	}

	@Override
	public void render() {
		DMV.me.sparkle.render(0, this.x, this.y, this.xscale, this.xscale, this.angle, this.color);
	}
}
