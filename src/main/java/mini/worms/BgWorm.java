/*
 * Decorative worm that drifts in a random direction across an 864 by 486 area, wrapping at the
 * edges and drawn five times so it stays visible while crossing an edge.
 */
package mini.worms;

import fenlanix.Entity;

import owg.util.Calc;
import owg.util.opengl.ColorF;

public
class BgWorm extends Entity
{
	public
	BgWorm(float scale)
	{
		// Starts at a random point inside the 864 by 486 area.
		super(Calc.random(864.0), Calc.random(486.0));
		setDepth(100);
		
		xscale = scale;
		angle = (float) Calc.random(6.28);
		// Random heading in degrees and a random speed from Calc.random(1).
		setDirSpeed(Calc.random(360), Calc.random(1));
	}
	
	@Override
	public
	void step()
	{
		super.step();
		
		// Each axis is wrapped by one period per step, which is enough at these speeds.
		if(x > 864.0) x -= 864.0;
		if(y > 486.0) y -= 486.0;
		if(x < 0) x += 864.0;
		if(y < 0) y += 486.0;
		
		// Spin rate is a fortieth of the horizontal speed, with its sign taken from the vertical
		// speed; example: hspeed -0.8, vspeed 0.3 gives +0.02 per step.
		angle += Math.signum(vspeed) * Math.abs(hspeed / 40.0);
	}

	@Override
	public
	void render()
	{
		// The four shifted copies show the part of the sprite that has wrapped to the far edge.
		Worms.me.wackyWorm.render(0, x, y, xscale, xscale, angle, ColorF.WHITE);
		Worms.me.wackyWorm.render(0, x + 864.0, y, xscale, xscale, angle, ColorF.WHITE);
		Worms.me.wackyWorm.render(0, x - 864.0, y, xscale, xscale, angle, ColorF.WHITE);
		Worms.me.wackyWorm.render(0, x, y + 486.0, xscale, xscale, angle, ColorF.WHITE);
		Worms.me.wackyWorm.render(0, x, y - 486.0, xscale, xscale, angle, ColorF.WHITE);
	}
}
