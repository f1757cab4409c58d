/*
 * A full-screen overlay that draws the song text, fades in from black, and runs a yes/no
 * confirmation dialog. ask opens a question, freezes Karaoke.me and keeps the callback. While the
 * question is open, step polls the two buttons, and answer runs the callback on yes, then closes
 * the dialog and unfreezes. render switches to an 864x486 top-left pixel space, draws the text and
 * any open dialog, lays the fading black rectangle over everything, and then restores the caller's
 * GL state.
 */
package mini.karaoke;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Rectangle;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class Overlay extends MinEntity
{
	private final Sprite kill = new Sprite("kill", Compass.NORTHWEST);
	
	private final Sprite yes = new Sprite("yes", Compass.NORTHWEST);
	
	private final Sprite no = new Sprite("no", Compass.NORTHWEST);
	
	private final Sprite mouse = new Sprite("mouse", Compass.NORTHWEST);
	
	/**
	 * Centres the dialog on the 864x486 virtual screen; a 400-pixel-wide frame, for example, gets
	 * x = 232.
	 */
	private final V2D messagePos = new V2D((864 - kill.texture.getWidth()) / 2, (486 - kill.texture.getHeight()) / 2);
	
	private final Rectangle yesMask = new Rectangle((int) messagePos.x() + 24, (int) messagePos.y() + 49, yes.texture.getWidth(),
			yes.texture.getHeight());
	
	/**
	 * The no button sits 192 pixels right of the yes button and shares its size and row.
	 */
	private final Rectangle noMask = new Rectangle((int) messagePos.x() + 216, yesMask.y, yesMask.width, yesMask.height);
	
	private class Button
	{
		ButtonState state = ButtonState.NEUTRAL;
		
		final Rectangle mask;
		
		final Sprite sprite;
		
		private Button(Rectangle _mask, Sprite _sprite)
		{
			mask = _mask;
			sprite = _sprite;
		}
		
		/**
		 * Returns true only when the mouse is released over the button after it was held. Moving
		 * off while held cancels the press, and entering with the mouse already down also arms it.
		 */
		boolean step()
		{
			boolean moused = mask.contains(Input.mouseX, Input.mouseY);
			boolean held = Input.checkButton(1);
			
			if(state == ButtonState.HELD)
			{
				if(moused)
				{
					if(held)
					{
						// We're held. Remain this way.
					}
					else
					{
						// Clicked!
						state = ButtonState.NEUTRAL;
						return true;
					}
				}
				else
				{
					state = ButtonState.NEUTRAL;
				}
			}
			else
			{
				state = moused ? (held ? ButtonState.HELD : ButtonState.MOUSED) : ButtonState.NEUTRAL;
			}
			
			return false;
		}
		
		void render()
		{
			// The state ordinal picks the sprite frame: 0 for neutral, 1 for moused, 2 for held.
			sprite.render(state.ordinal(), mask.x, mask.y);
		}
	}
	
	private final Button yesBtn = new Button(yesMask, yes);
	
	private final Button noBtn = new Button(noMask, no);
	
	/**
	 * A value of -1 means no question is open; any other value selects the dialog frame.
	 */
	private int question = -1;
	
	private Runnable onYes;
	
	public void ask(int questionId, Runnable _onYes)
	{
		Sound.play("CLANK");
		question = questionId;
		Karaoke.me.frozen = true;
		onYes = _onYes;
	}
	
	public void answer(boolean yes)
	{
		if(yes)
		{
			Sound.playPitched("melt");
			// The callback runs while the game is still frozen and before the question is cleared.
			onYes.run();
		}
		
		question = -1;
		Karaoke.me.frozen = false;
	}
	
	public Overlay()
	{
		super(HMinigame.me.list, new V2D(0, 0));
		setDepth(-100);
	}

	private float alpha = 1;
	@Override
	public void step()
	{
		alpha = (float) Calc.approachDiv(alpha, 0, 16);
		if(question > -1)
		{
			// When yes fires, the no button is not stepped that frame.
			if(yesBtn.step())
			{
				answer(true);
			}
			else if(noBtn.step())
			{
				answer(false);
			}
		}
	}

	@Override
	public void render()
	{
		BogusCore.egl.useDefaultProgram();
		BogusCore.egl.setColor(ColorF.WHITE);
		// The state pushed here is popped at the end, and the viewport is saved so the reset keeps
		// it.
		BogusCore.egl.pushAttribs(-1);
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.projectionMatrix().push();
		Rectangle r = BogusCore.egl.getViewport();
		BogusCore.egl.resetAttribs(-1);
		BogusCore.egl.setViewport(r);
		BogusCore.egl.modelviewMatrix().identity();
		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().ortho(0, 864, 486, 0, -1, 1);

		Karaoke.me.renderText();

		if(question >= 0)
		{
			kill.render(question, messagePos.x(), messagePos.y());
			yesBtn.render();
			noBtn.render();
			mouse.render(0, Input.mouseX, Input.mouseY);
		}

		// The fade rectangle is drawn last, so while alpha is high it also darkens the dialog.
		BogusCore.egl.setColor(new ColorF(ColorF.BLACK, alpha));
		Shape.drawRectangle(0, 0, 864, 486);
		
		BogusCore.egl.setColor(ColorF.WHITE);
		BogusCore.egl.popAttribs();
		BogusCore.egl.projectionMatrix().pop();
		BogusCore.egl.modelviewMatrix().pop();
	}
	
	private static enum ButtonState
	{
		NEUTRAL, MOUSED, HELD;
	}
}
