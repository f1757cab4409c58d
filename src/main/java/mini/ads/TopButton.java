/*
 * A clickable button whose rectangle is fixed at construction, with a tooltip and an optional
 * attention blink. Call clicked() once per frame: it reads the mouse and shop state, shows the
 * tooltip while hovered, and records lastHeld and lastMouse. render() then picks colours from
 * those two fields, so it should run after clicked() in the same frame. blink() moves a timer that
 * flashes the button and plays a sound until the first click stops it.
 */
package mini.ads;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.Sound;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class TopButton
{
	private final Rectangle	button;
	private final Point		center;
	
	/**
	 * Colour pairs: front colours the label text, back fills the rectangle.
	 */
	private enum Button
	{
		DISABLED(ColorF.LTGRAY, ColorF.WHITE), ENABLED_UNCLICKED(ColorF.DKGRAY, ColorF.WHITE), ENABLED_MOUSED(
				ColorF.BLACK, ColorF.WHITE), ENABLED_CLICKED(ColorF.WHITE, ColorF.BOGUSBLUE);
		
		public final ColorF	front;
		public final ColorF	back;
		
		private Button(final ColorF front, final ColorF back)
		{
			this.front = front;
			this.back = back;
		}
	}
	
	private enum State
	{
		/**
		 * DISABLED maps all three interaction cases to the same look, so hovering or pressing a
		 * disabled button changes nothing on screen.
		 */
		DISABLED(Button.DISABLED, Button.DISABLED, Button.DISABLED), ENABLED(
				Button.ENABLED_CLICKED, Button.ENABLED_UNCLICKED,
				Button.ENABLED_MOUSED);
		
		public final Button	clicked;
		public final Button	unclicked;
		public final Button	moused;
		
		private State(final Button clicked, final Button unclicked,
				final Button moused)
		{
			this.clicked = clicked;
			this.unclicked = unclicked;
			this.moused = moused;
		}
	}
	
	private boolean								enabled		= true;
	/**
	 * True when the left button was down over this button at the last clicked() call; it marks a
	 * press that a later release can complete.
	 */
	private boolean								lastHeld;
	private boolean								lastMouse;
	private final TTFFontRenderer	font;
	
	private final String						tooltip;
	
	/**
	 * Cleared by the first successful click, and nothing shown here sets it back.
	 */
	private boolean								blinkable	= true;
	private int									blinkTimer	= 0;
	
	public TopButton(final int x, final int y, final int width,
			final int height, final String tooltip)
	{
		this.font = Ads.me.topFont;
		
		this.button = new Rectangle(x, y, width, height);
		this.center = new Point(button.x + button.width / 2, button.y
				+ button.height / 2);
		this.tooltip = tooltip;
	}
	
	/**
	 * Meant to be called once per frame. The timer counts up and wraps at 120: going from 59 to 60
	 * plays the sound, and 119 becomes 0. render shows the pressed look while the timer is 61 to
	 * 119.
	 */
	public void blink()
	{
		if (!blinkable)
			return;
		
		this.blinkTimer++;
		
		if (blinkTimer == 60)
			Sound.playPitched("alert", 0.01);
		
		this.blinkTimer %= 120;
	}
	
	public int x()
	{
		return button.x;
	}
	
	public int y()
	{
		return button.y;
	}
	
	public int width()
	{
		return button.width;
	}
	
	public int height()
	{
		return button.height;
	}
	
	private boolean moused()
	{
		if (button.contains(Input.mouseX, Input.mouseY)
				&& Ads.me.shop.active())
			return true;
		
		return false;
	}
	
	/**
	 * Counts as held only while no shop property has focus and the shop mouse field equals its
	 * MOUSE value.
	 */
	private boolean getState()
	{
		if (Input.checkButton(MouseEvent.BUTTON1)
				&& Ads.me.shop.focusedProperty == null
				&& Ads.me.shop.mouse == Ads.me.shop.MOUSE)
			return true;
		
		return false;
	}
	
	public void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	public boolean clicked()
	{
		final boolean state = getState();
		final boolean moused = moused();
		
		if (moused)
			Ads.me.shop.tooltip(tooltip);
		
		// A click fires on release. Last frame had to be held over the button, and this frame must
		// be released and still over it. Dragging off before releasing cancels the click. A press
		// that starts outside never counts, because lastHeld needs the mouse over the button.
		final boolean out = this.enabled && this.lastHeld && !state && moused;
		this.lastHeld = state && moused;
		this.lastMouse = moused;
		
		if (out)
			this.blinkable = false;
		
		return out;
	}
	
	public void render(final String display)
	{
		final State s = this.enabled ? State.ENABLED : State.DISABLED;
		
		Button b = lastHeld ? s.clicked : lastMouse ? s.moused
				: s.unclicked;
		
		// During the blink phase the pressed colours replace the normal look, but only on an
		// enabled button.
		if (enabled && blinkable && blinkTimer > 60)
			b = State.ENABLED.clicked;
		
		// Capping at 1f shrinks a label that is too wide to fit the button and never enlarges a
		// short one.
		final float scale = Math.min(1f, button.width
				/ font.getStringWidth(display));
		
		BogusCore.egl.setColor(b.back);
		Shape.drawRectangle(button);
		
		font.setColor(b.front);
		
		// The push and pop keep the translate and scale away from later drawing. The label is
		// drawn centred on the origin, which the translate moves to the button centre, one pixel
		// lower.
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(center.x,
				center.y + 1, 0);
		BogusCore.egl.modelviewMatrix().scalef(scale, scale, 1);
		
		font.render(BogusCore.egl, display, 0, 0, Compass.CENTER);
		
		BogusCore.egl.modelviewMatrix().pop();
	}
}
