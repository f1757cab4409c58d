/*
 * One-shot additive-blended explosion with one of four random textures and one of six random
 * sounds, at a random factor of 0.9 to 1.1. It registers itself with the Bridge instance, and when
 * the animation wraps once it destroys itself and unregisters.
 */
package mini.bridge;

import audio.Audio;

import mini.owg.OwgEntity2D;

import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.TextureLib;

public class Explosion extends OwgEntity2D implements Ephemeral
{
	public Explosion(InstanceList list, V2D pos)
	{
		super(list,pos,-5,0);
		imageSpeed=0.5f;
		texture=TextureLib.tex("explode"+(int) (1+Math.random()*4));
		xScale=yScale=0.5f;
		bm=BlendMode.ADD;
		Audio.play("explosion"+(int) (1+Math.random()*6), null, 0.85, null, 0.9+Math.random()*0.2);
		
		Bridge.instance().registerIndividual(this);
	}
	
	@Override
	protected void animationWrap()
	{
		// The entity lives exactly one pass of the animation.
		destroy();
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		Bridge.instance().unregisterIndividual(this);
	}
}
