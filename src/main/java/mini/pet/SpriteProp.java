/*
 * Draws a registered texture as a prop at the prop's position, mirrored and framed according to
 * its flip flags and subimage.
 */
package mini.pet;

import bogus.core.BogusCore;

import mini.pet.scene.Prop;
import mini.pet.scene.PropRenderable;

import owg.util.euclidian.MatrixStack;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class SpriteProp implements PropRenderable
{
	private final Tex tex; 
	
	public SpriteProp(String tex)
	{
		this.tex = TextureLib.tex(tex);
	}

	@Override
	public void render(Prop p)
	{
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		// & 0xFF reads the coordinates as unsigned, so they range from 0 to 255.
		mv.translatef(p.x & 0xFF, p.y & 0xFF, 0);
		mv.scalef(tex.width * (p.xFlip() ? -1 : 1), tex.height * (p.yFlip() ? -1 : 1), 1);
		// Applied after scaling, this shift is half the texture size in each axis, so a negative
		// scale mirrors the sprite about the same point.
		mv.translatef(-.5f, -.5f, 0);
		BogusCore.egl.enableTexture2D(tex, p.subimage());
		BogusCore.egl.nwSquare.render();
		mv.pop();		
	}

	@Override
	public int width()
	{
		return tex.width;
	}

	@Override
	public int height()
	{
		return tex.height;
	}

	@Override
	public Tex previewTex()
	{
		return tex;
	}
}
