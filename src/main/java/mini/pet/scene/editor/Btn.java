/*
 * A rectangular editor button that draws a light-gray background, centred text and an optional
 * scaled icon, and reacts to mouse presses or a keyboard shortcut. render nudges the modelview one
 * pixel while the button is pressed or moused, then hands drawing to render2 and the render3 hook.
 * updateState tests the press point against mask and fires the begin and end hooks, which
 * subclasses override along with tooltip2 and enabled.
 */
package mini.pet.scene.editor;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;

/**
 * A button widget used throughout the scene editor.
 */
public class Btn {
	int[] shortcut;
	String shortcutAsString;

	final Rectangle mask;
	
	protected String text;
	protected Bindable<?> icon;
	
	private float iconX, iconXScale, iconYScale; 

	protected Btn(Rectangle mask) {
		this.mask = mask;
	}

	public Btn(Rectangle mask, String text, Bindable<?> icon) {
		this.mask = mask;
		updateDisplay(text, icon);
	}

	void setShortcut(int... keys) {
		shortcut = keys;

		// Needs at least one key, since keys[0] is read unguarded; key names are joined with " + "
		// inside parentheses.
		shortcutAsString = "(" + KeyEvent.getKeyText(keys[0]);
		for (int i = 1; i < keys.length; i++)
			shortcutAsString += " + " + KeyEvent.getKeyText(keys[i]);
		shortcutAsString += ")";
	}

	protected void updateDisplay(String text, Bindable<?> icon) {
		this.text = text;
		this.icon = icon;

		float textWidthHalf = text != null ? (Editor.instance(Editor.class).editorFont.getStringWidth(text) / 2f) : 0;
		// Negative when the text is narrower than the mask.
		float widthAvailable = textWidthHalf - mask.width / 2f;

		if (icon != null) {
			if (text == null) {
				iconX = mask.x + mask.width / 2f;
				// With no text, the icon is stretched on each axis to fill the mask exactly.
				iconXScale = (float) mask.width / icon.width();
				iconYScale = (float) mask.height / icon.height();
			} else {
				// Example: mask x 0, width 100 and text width 40 give half 20, widthAvailable -30,
				// so iconX is 0 + 20 + 15 = 35.
				iconX = mask.x + textWidthHalf - (widthAvailable / 2f);
				// The min/max pair always yields mask.height, so the icon's longer side matches
				// the button height and its aspect ratio is kept.
				iconXScale = Math.min(mask.height, Math.max(mask.height, widthAvailable)) / Math.max(icon.width(), icon.height());
				iconYScale = iconXScale;
			}
		}
	}

	/**
	 * Indicates whether it would be appropriate for this button to respond to input in the current context.
	 */
	boolean enabled() {
		return true;
	}

	public final void render(Btn pressed, Btn moused) {
		MatrixStack mv = BogusCore.egl.modelviewMatrix();

		boolean highlighted = pressed == this || moused == this;
		// Pressed wins over moused; a push happens only when highlighted, which keeps the pop at
		// the end balanced.
		if (pressed == this) {
			mv.push();
			mv.translated(-1, 1, 0);
		} else if (moused == this) {
			mv.push();
			mv.translated(0, -1, 0);
		}

		render2(mv, pressed, moused);

		if (highlighted)
			mv.pop();
	}

	public void render2(MatrixStack mv, Btn pressed, Btn moused) {
		drawBack(mask);

		float y = mask.y + mask.height / 2f;

		if (text != null)
			Editor.instance(Editor.class).editorFont.render(BogusCore.egl, text, mask.x + mask.width / 2f, y, Compass.CENTER);

		if (icon != null) {
			boolean scale = icon.xMult() != 1 || icon.yMult() != 1;

			icon.bind();
			mv.push();
			mv.translatef(iconX, y, 0);
			mv.scalef(iconXScale * icon.width(), iconYScale * icon.height(), 0);
			// Center the unit square on the translated position
			mv.translatef(-0.5f, -0.5f, 0);

			// The texture matrix is touched only for non-unit multipliers and is popped right
			// after drawing, so later textured draws are unaffected.
			if (scale) {
				BogusCore.egl.textureMatrix().push();
				BogusCore.egl.textureMatrix().scalef(icon.xMult(), icon.yMult(), 1);
			}

			BogusCore.egl.nwSquare.render();

			if (scale)
				BogusCore.egl.textureMatrix().pop();

			render3();

			mv.pop();

			BogusCore.egl.disableTexture();
		}
	}

	/**
	 * Addendum method for any further rendering work done by the button given an active matrix stack.
	 */
	public void render3() {}

	public final String tooltip() {
		String baseTooltip = tooltip2();
		if (baseTooltip == null)
			return shortcutAsString == null ? null : shortcutAsString;
		return shortcutAsString == null ? baseTooltip : baseTooltip + " " + shortcutAsString;
	}

	protected String tooltip2() {
		return null;
	}

	public void drawBack(Rectangle mask) {
		BogusCore.egl.setColor(ColorF.LTGRAY);
		Shape.drawRectangle(mask);
		BogusCore.egl.setColor(ColorF.WHITE);
	}

	private boolean shortcutPressed() {
		// Every key but the last must be held; the last is tested with checkFrameKey instead.
		for (int i = 0; i < shortcut.length; i++)
			if (i < shortcut.length - 1 ? !Input.checkKey(shortcut[i]) : !Input.checkFrameKey(shortcut[i]))
				return false;
		return true;
	}

	public final boolean updateState(Point mousePress, boolean leftPressed) {
		// Containment alone decides the return value; a left press is also needed to start begin.
		boolean absorbed = mousePress != null ? mask.contains(mousePress) : false;
		if (absorbed && leftPressed)
			this.begin();
		else if (shortcut != null && shortcutPressed()) {
			this.begin();
			this.end(true);
		}

		updateState2();
		return absorbed;
	}

	public void updateState2() {}

	public void begin() {}

	public void end(boolean stillMoused) {}
}
