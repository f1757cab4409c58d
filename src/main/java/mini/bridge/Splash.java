/*
 * Throws twelve drops upward from pos, pulls each down by twice Bridge.G per step, and destroys
 * the splash once every drop has fallen below pos.
 */
package mini.bridge;

import bogus.core.BogusCore;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * Drops thrown up where a worm falls into the water; gone when all have fallen back.
 */
public class Splash extends OwgEntity2D implements Ephemeral
{
	private final V2D[] drops=new V2D[12], speeds=new V2D[12];
	
	public Splash(InstanceList list, V2D pos)
	{
		super(list,pos,2,0);
		color=new ColorF(0xD0E8F8,false);
		for (int i=0; i<drops.length; i++)
		{
			drops[i]=pos.clone();
			// Vertical speed lies between -1 and -3.5, so each drop starts upward, since y grows
			// downward.
			speeds[i]=new V2D(Calc.rangedRandom(1.5),-1-Math.random()*2.5);
		}
	}
	
	@Override
	public void step()
	{
		boolean up=false;
		for (int i=0; i<drops.length; i++)
		{
			speeds[i].p[1]+=Bridge.G*2;
			drops[i].add(speeds[i]);
			// Stays true while any drop is still at or above the water line.
			up|=drops[i].y()<=pos.y();
		}
		if (!up) destroy();
	}
	
	@Override
	public void render()
	{
		BogusCore.egl.setColor(color);
		for (V2D d:drops)
			drawTexture(null,0,d,0.5,0.5,3,3,0);
	}
}
