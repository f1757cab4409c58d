package mini.worms;

import fenlanix.Entity;

import java.util.ArrayList;

import owg.util.Calc;
import owg.util.opengl.ColorF;

/**
 * Hearts rising from every couple until shatter() breaks them: then they fall apart as broken
 * hearts, and the generator is gone once the last has left the screen.
 */
public
class HeartGen extends Entity
{
	/** Each heart is x, y, hspeed, vspeed. */
	private final ArrayList<double[]> hearts = new ArrayList<double[]>();
	private final double[][] sources;
	private boolean shattered;
	private int ticks;
	
	public
	HeartGen()
	{
		super(0, 0);
		setDepth(-5);
		Couples c = Worms.me.couples;
		sources = new double[c == null ? 0 : c.count()][];
		for(int i = 0; i < sources.length; i++)
			sources[i] = new double[] {c.centerX(i), c.centerY(i)};
	}
	
	public
	void shatter()
	{
		shattered = true;
		for(double[] h : hearts)
		{
			h[2] = Calc.rangedRandom(3);
			h[3] = -Calc.random(3.0);
		}
	}
	
	@Override
	public
	void step()
	{
		// A new heart from each couple every 15 steps, drifting up a pixel a step; shattered ones fall.
		if(!shattered && ticks++ % 15 == 0)
			for(double[] s : sources)
				hearts.add(new double[] {s[0] + Calc.rangedRandom(30), s[1], Calc.rangedRandom(.3), -1});
		for(int i = hearts.size() - 1; i >= 0; i--)
		{
			double[] h = hearts.get(i);
			h[0] += h[2];
			h[1] += h[3];
			if(shattered) h[3] += .2;
			if(h[1] < -20 || h[1] > 520) hearts.remove(i);
		}
		if(shattered && hearts.isEmpty()) destroy();
	}
	
	@Override
	public
	void render()
	{
		for(double[] h : hearts)
			(shattered ? Worms.me.bad : Worms.me.heart).render(0, h[0], h[1], 1, 1, 0, ColorF.WHITE);
	}
}
