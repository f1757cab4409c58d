/*
 * Draws 64 textured rain sheets split into two crossed groups of 32, each sheet cycling through
 * seven texture frames at its own random phase. A shared step counter scrolls the texture
 * coordinates of every sheet. Render sets up additive, alpha-tested, two-sided drawing and
 * restores blend mode, culling and alpha test at the end.
 */
package title.mainmenu;

import bogus.core.BogusCore;

import fenlanix.HMinigame;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

/**
 * Animated rain sheets for the title screen.
 */
public class Rain extends MinEntity
{
	private final Tex texture;
	private final Rainfall[] rain;
	private long timer;

	private class Rainfall
	{
		private float image;

		public Rainfall()
		{
			// A random starting frame keeps the sheets from flickering in unison.
			image = (float) Calc.random(7);
		}

		public void step()
		{
			// At about 0.2 per step plus a small jitter, a sheet cycles through all seven frames
			// in roughly 35 steps.
			image = (image + .2f + (float) Calc.rangedRandom(.01)) % 7f;
		}

		public void render()
		{
			BogusCore.egl.enableTexture2D(texture, (int) image);

			BogusCore.egl.modelviewMatrix().push();
				BogusCore.egl.modelviewMatrix().rotatef(-1.518f, 1, 0, 0);
				BogusCore.egl.modelviewMatrix().scalef(50, 20, 1);
				BogusCore.egl.textureMatrix().push();
					// Scrolls slowly in x, wrapping every 10000 steps, and quickly in y, wrapping
					// every 50 steps.
					BogusCore.egl.textureMatrix().translated((timer % 10000) / 10000d,
							-((timer % 50) / 50d), 0);
					BogusCore.egl.textureMatrix().scalef(18.6f, 3.3f, 1);
					BogusCore.egl.nwSquare.render();
				BogusCore.egl.textureMatrix().pop();
			BogusCore.egl.modelviewMatrix().pop();
		}
	}

	public Rain()
	{
		super(HMinigame.me.list, new V2D(0, 0));
		this.texture = TextureLib.tex("rain");
		this.rain = new Rainfall[64];
		this.timer = 0;
		setDepth(-1);

		for (int i = 0; i < rain.length; i++)
		{
			rain[i] = new Rainfall();
		}
	}

	@Override
	public void step()
	{
		for (Rainfall drop : rain)
			drop.step();

		timer += 1;
	}

	@Override
	public void render()
	{
		MatrixStack mv = BogusCore.egl.modelviewMatrix();

		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.setAlphaTestEnabled(true);
		BogusCore.egl.setAlphaTestThreshold(.01f);
		BogusCore.egl.setBlendMode(BlendMode.ADD);
		BogusCore.egl.setColor(1, 1, 1, .2f);

		int half = rain.length / 2;
		for (int i = 0; i < 2; i++)
		{
			mv.push();
				// The second group is turned 1.514 radians about z, so it crosses the first.
				if (i == 1)
					mv.rotatef(1.514f, 0, 0, 1);

				mv.translated(-20, -20, 16);
				for (int j = 0; j < half; j++)
				{
					rain[i * half + j].render();
					// Each following sheet sits 5 units further along y.
					mv.translated(0, 5, 0);
				}
			mv.pop();
		}

		BogusCore.egl.setBlendMode(BlendMode.REPLACE);
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setAlphaTestEnabled(false);
	}
}
