/*
 * Shows a returning player's three stacked buttons and, on a left click over one, removes itself
 * and hands the matching shot to DMV.me.scene. TEXT and SHOT are parallel arrays read with the
 * same index. button(i) gives the layout that both step and render use, so the hit test matches
 * what is drawn.
 */
package loc.dmv;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;

import graphics.Shape;

import java.awt.Rectangle;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;

/**
 * The menu of a returning player: redraw the portrait, redraw the signature, or leave.
 */
public class Revisit extends EntityBase {
	private static final String[] TEXT = { "New Portrait", "New Signature", "Leave" };
	/**
	 * Entry i here is applied when button i, labelled TEXT[i], is clicked, so both arrays must
	 * keep the same length and order.
	 */
	private static final Scene.Shot[] SHOT = { Scene.Shot.DIRECT_BOGUSONA, Scene.Shot.DIRECT_SIGNATURE, Scene.Shot.LEAVE_REVISIT };
	
	public Revisit() {
		super(HMinigame.me.getList(), 3);
	}
	
	/**
	 * Buttons sit 64 pixels apart and are 40 high, so button 1 spans y 224 to 264 and leaves a
	 * 24-pixel gap to the next.
	 */
	private static Rectangle button(int i) {
		return new Rectangle(512, 160 + i * 64, 240, 40);
	}
	
	@Override
	public void beginStep() {
		
	}
	
	@Override
	public void step() {
		if(!Input.checkFrameButton(1))
			return;
		for(int i = 0; i < TEXT.length; i++) {
			// Returns at the first hit, so one click applies at most one shot.
			if(button(i).contains(Input.mouseX, Input.mouseY)) {
				destroy();
				DMV.me.scene.applyShot(SHOT[i]);
				return;
			}
		}
	}
	
	@Override
	public void endStep() {
		
	}
	
	@Override
	public void render() {
		for(int i = 0; i < TEXT.length; i++) {
			Rectangle b = button(i);
			// The dark shadow is drawn 3 pixels down and right first, and the face covers all of
			// it but that offset.
			BogusCore.egl.setColor(DMV.SUPERDK);
			Shape.drawRectangle(true, b.x + 3, b.y + 3, b.width, b.height);
			// The face turns white under the mouse, using the same rectangle test as step.
			BogusCore.egl.setColor(b.contains(Input.mouseX, Input.mouseY) ? ColorF.WHITE : ColorF.LTGRAY);
			Shape.drawRectangle(true, b.x, b.y, b.width, b.height);
			DMV.me.font.setColor(DMV.SUPERDK);
			DMV.me.font.render(BogusCore.egl, TEXT[i], (float) b.getCenterX(), (float) b.getCenterY() + 2, Compass.CENTER);
		}
	}
}
