/*
 * Loading-screen minigame: it draws an animated grid of sprites and a loading label while Global
 * loads the world's content. It then builds the world's spawner class by reflection and passes it
 * to BogusCore. The rendered flag makes step wait for at least one drawn frame before each state
 * change. timer counts steps and drives the two-frame animation.
 */
package loader;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import fenlanix.Sprite;

import java.lang.reflect.Constructor;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;

import world.Global;
import world.World;

public class MiniLoader implements MinigameBase {

	private World world;
	private MinigameBase instance;

	private Sprite[] bog;
	private Sprite loading;
	private boolean rendered;
	private long timer;

	public MiniLoader(World world)
	{
		rendered = false;
		timer = 0L;

		this.world = world;

		bog = new Sprite[] {
				new Sprite("loadingBog1", Compass.SOUTH),
				new Sprite("loadingBog2", Compass.SOUTH),
				new Sprite("loadingBog3", Compass.SOUTH),
				new Sprite("loadingBog4", Compass.SOUTH)
		};
		loading = new Sprite("loadingText", Compass.SOUTHEAST);
	}

	public void init()
	{
		Global.contentLoad(world, false);
	}

	public void completed()
	{

	}

	public CoreParams getCoreParams()
	{
		return new CoreParams(30);
	}

	public void step()
	{
		// First stage: once a frame is shown and loading is idle, the instance is constructed.
		// Second stage: after another frame, it is handed over if loading is still idle.
		if (rendered)
		{
			if (instance == null)
			{
				if (!Global.isLoading())
				{
					try
					{
						// Needs a public no-argument constructor. Any failure is rethrown
						// unchecked.
						Constructor<?> constructor = world.spawner.getConstructor();
						instance = (MinigameBase) constructor.newInstance();
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}

					rendered = false;
				}
			}
			else
			{
				if (!Global.isLoading())
					BogusCore.loadingCompleted(instance);
			}
		}

		timer++;
	}

	public void dispose(boolean isGLThread)
	{

	}

	public void render()
	{

		BogusCore.egl.clearScreen(new ColorF(0x5A8696, false));

		// Alternates between 0 and 1 every 8 steps.
		int img = (int) ((timer / 8) % 2);

		int spacing = 128;
		int offsetY = 56;

		ColorF shadowColor = ColorF.WHITE.deriveAlpha(0.25f);

		int w, h;

		w = BogusCore.panel.getWidth();
		h = BogusCore.panel.getHeight();

		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().ortho(0, w, h, 0, -1f, 1f);

		int xi = 0;
		int maxx = w - 64;
		int maxy = h - 64;

		// Cells are 128 px apart, starting 64 px in plus half the leftover. For w=800: 800%128=32,
		// so columns fall at 80, 208, …, 720, within maxx=736.
		for (int x = 64 + (w % spacing)/2; x <= maxx; x += spacing, xi++)
		{
			int yi = 0;
			for (int y = 64 + (h % spacing)/2; y <= maxy; y += spacing, yi++)
			{
				// Skips only cells that are in the last row and also in the last two columns,
				// which keeps the bottom-right corner free for the label.
				if (y + spacing <= maxy || x + spacing <= maxx - spacing)
				{
					// Row and column parity choose one of four sprites. invert flips the animation
					// phase in alternating 2×2 blocks.
					int bogIndex = (xi % 2) + 2*(yi % 2);
					byte invert = (byte) ((xi % 4 >= 2 ^ yi % 4 >= 2) ? 1 : 0);

					BogusCore.egl.setBlendMode(BlendMode.SHADOW);
					BogusCore.egl.setColor(shadowColor);
					// Shadow pass, offset 3 px left and down, drawn before the sprite itself.
					bog[bogIndex].render(Calc.cyclic(img+invert, 2), x - 3, y + offsetY + 3, 2f, 2f, 0f);

					BogusCore.egl.setBlendMode(BlendMode.NORMAL);
					BogusCore.egl.setColor(ColorF.WHITE);
					bog[bogIndex].render(Calc.cyclic(img+invert, 2), x, y + offsetY, 2f, 2f, 0f);
				}
			}
		}

		BogusCore.egl.setBlendMode(BlendMode.SHADOW);
		BogusCore.egl.setColor(shadowColor);
		// Anchored southeast near the bottom-right corner and inset by half the leftover margin.
		// For w=800 the x is 800-16=784.
		loading.render(img, w+-w%spacing/2 - 3, h+(spacing/16) + -h%spacing/2 + 3, 2f, 2f, 0f);

		BogusCore.egl.setBlendMode(BlendMode.NORMAL);
		BogusCore.egl.setColor(ColorF.WHITE);
		loading.render(img, w+-w%spacing/2, h+(spacing/16) + -h%spacing/2, 2f, 2f, 0f);

		rendered = true;
	}

	public PauseManager getPauseManager()
	{
		return null;
	}

}
