/*
 * Renders a speech bubble prop: the dialog texture scaled to 128×64, then one of several
 * pre-wrapped text lines, picked by the prop's subimage and drawn with the Pet minigame's font.
 */
package mini.pet;

import bogus.core.BogusCore;

import mini.pet.scene.Prop;
import mini.pet.scene.PropRenderable;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class Speech implements PropRenderable
{
	private final Tex bubble = TextureLib.tex("dialog");
	/**
	 * Read from the running Pet instance when a Speech is built, so one must exist first.
	 */
	private final TTFFontRenderer font = Pet.instance(Pet.class).font;
	
	private final String[] text;
	
	public Speech(String... t)
	{
		text = new String[t.length];
		for (int i = 0; i < t.length; i++)
			text[i] = font.getConstrainedText(t[i], 108, null);
	}
	
	@Override
	public void render(Prop p)
	{
		// Bubble frame 1 is used when the prop is flipped horizontally, frame 0 otherwise.
		BogusCore.egl.enableTexture2D(bubble, p.xFlip() ? 1 : 0);
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().scalef(128, 64, 1f);
		BogusCore.egl.nwSquare.render();
		BogusCore.egl.modelviewMatrix().pop();
		BogusCore.egl.disableTexture();

		// Saves the caller's color and shader, draws the text with the default program and then
		// restores both.
		ColorF c = BogusCore.egl.getColor();
		ShaderProgram s = BogusCore.egl.getCurrentProgram();
		BogusCore.egl.useDefaultProgram();
		// The subimage is read as unsigned (0–255) and must be below the number of lines given.
		font.render(BogusCore.egl, text[p.subimage() & 0xFF], 10, 10, Compass.NORTHWEST);
		BogusCore.egl.useProgram(s);
		BogusCore.egl.setColor(c);
	}

	@Override
	public int width()
	{
		return bubble.width;
	}

	@Override
	public int height()
	{
		return bubble.height;
	}

	@Override
	public Tex previewTex()
	{
		return null;
	}
}
