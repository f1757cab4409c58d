/*
 * Shows a warning screen that fades in, waits for any key, then fades out and passes control on.
 * step moves the alpha value in toward goal and counts timer, and render draws both sprites with
 * in as their alpha, the prompt also pulsing with timer. When the fade-out ends, the chained
 * sequence advances, or the map returns if no chain is running.
 */
package title.warning;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.ConcatenatedMinigame;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.Sound;
import fenlanix.Sprite;

import owg.util.Calc;
import owg.util.ComponentDimensionSupplier;
import owg.util.editor2d.Camera2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class Warning implements MinigameBase
{
	private final Sprite back, front;
	private final V2D pos;
	/**
	 * in is the current alpha, from 0 to 1, and goal is its target: goal 1 means fading in or
	 * waiting, and goal 0 means fading out.
	 */
	private float in, goal;
	private long timer;
	
	public Warning() 
	{
		this.back = new Sprite("warning");
		this.front = new Sprite("press");
		
		this.pos = new V2D(432, 243);
		
		this.in = 0.0f;
		this.goal = 1.0f;
	}

	@Override
	public void step()
	{
		this.in = (float) Calc.approachDiv(this.in, this.goal, this.goal > 0.5f ? 30 : 5);
		
		if (this.goal > 0.5f)
		{
			// Key presses are ignored until in passes 0.7, so the warning must be mostly visible
			// before it can be dismissed.
			if (Input.checkAnyKeyPressed() && this.in > 0.7f)
			{
				this.goal = 0.0f;				
				Sound.playPitched("acknowledge");
			}
		} else {
			if (this.in <= 0.1f)
			{
				ConcatenatedMinigame c = ConcatenatedMinigame.instance();
				if (c == null)
				{
					BogusCore.bogusCore.returnToMap();
				} else {
					c.advance();
				}
			}
		}
		

		this.timer++;
	}

	@Override
	public void render()
	{
		BogusCore.egl.clearScreen(ColorF.BLACK);
		Camera2D.establishScissorAndViewportFromAspectRatios(new ComponentDimensionSupplier(BogusCore.panel),
				new V2D(864, 486));
		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().ortho(0, 864,
				486, 0,
				-1, 1);
		BogusCore.egl.setScissorEnabled(false);
		BogusCore.egl.setColor(ColorF.BLACK);
		
		Shape.drawRectangle(0, 0, 864, 486);
		
		this.back.render(0, this.pos.x(), pos.y(), 1, 1, 0, new ColorF(ColorF.WHITE, this.in));
		// The prompt pulses with a period of 256 steps
		this.front.render(0, this.pos.x(), pos.y(), 1, 1, 0, new ColorF(ColorF.WHITE, this.in * (float) Math.pow(Calc.fastSin(6.2831855f * (timer % 256) / 256.0f), 2)));
		
		BogusCore.egl.setColor(ColorF.WHITE);
	}

	@Override
	public void init() {}

	@Override
	public CoreParams getCoreParams() {
		return new CoreParams(60, 60);
	}

	@Override
	public void dispose(boolean isGLThread) {}

	@Override
	public void completed() {}

	@Override
	public PauseManager getPauseManager() {
		return null;
	}
	
}
