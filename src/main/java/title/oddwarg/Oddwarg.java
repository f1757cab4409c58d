/*
 * Shows one sprite centred on an 864 by 486 view. Each step its alpha, in, eases toward 1 during
 * the first SHOW steps and toward 0 afterwards. Once it has faded out, it advances the running
 * ConcatenatedMinigame, or returns to the map when none is running.
 */
package title.oddwarg;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.ConcatenatedMinigame;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import fenlanix.Sprite;

import owg.util.Calc;
import owg.util.ComponentDimensionSupplier;
import owg.util.editor2d.Camera2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * Splash screen: the logo fades in, stays, fades out, then hands over to the next minigame or the
 * map. It takes no input.
 */
public class Oddwarg implements MinigameBase
{
	/** Steps until the fade-out starts (2 s at 60 steps per second). */
	private static final int SHOW = 120;
	private final Sprite logo;
	private float in;
	private int timer;

	public Oddwarg()
	{
		this.logo = new Sprite("oddwarg");
	}

	@Override
	public void step()
	{
		this.timer++;
		// The target turns to 0 at timer 120, which is where the fade-out starts; 10 is the
		// divisor handed to Calc.
		this.in = (float) Calc.approachDiv(this.in, this.timer < SHOW ? 1 : 0, 10);
		// The timer test keeps the first steps, while in is still near 0, from counting as faded
		// out.
		if (this.timer > SHOW && this.in < 0.01f)
		{
			ConcatenatedMinigame c = ConcatenatedMinigame.instance();
			if (c == null)
				BogusCore.bogusCore.returnToMap();
			else
				c.advance();
		}
	}

	@Override
	public void render()
	{
		// Turned off before clearing, so the black covers the whole panel and not only the last
		// scissor box.
		BogusCore.egl.setScissorEnabled(false);
		BogusCore.egl.clearScreen(ColorF.BLACK);
		Camera2D.establishScissorAndViewportFromAspectRatios(new ComponentDimensionSupplier(BogusCore.panel),
				new V2D(864, 486));
		BogusCore.egl.projectionMatrix().identity();
		// The origin is top-left with y growing downward, so 432, 243 is the middle of the view.
		BogusCore.egl.projectionMatrix().ortho(0, 864, 486, 0, -1, 1);
		BogusCore.egl.modelviewMatrix().identity();
		this.logo.render(0, 432, 243, 1, 1, 0, new ColorF(ColorF.WHITE, this.in));
		BogusCore.egl.setColor(ColorF.WHITE);
	}

	@Override
	public void init() {}

	@Override
	public CoreParams getCoreParams()
	{
		return new CoreParams(60, 60);
	}

	@Override
	public void dispose(boolean isGLThread) {}

	@Override
	public void completed() {}

	@Override
	public PauseManager getPauseManager()
	{
		return null;
	}
}
