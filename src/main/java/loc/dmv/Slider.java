/*
 * A horizontal percentage slider owned by a Draw screen. step turns a left click inside its 128x24
 * box into a drag and maps the mouse x to a value from 0 to 1. The owning Draw calls
 * renderFromDraw and brush to draw it. A drag cannot begin while draw.newStroke is non-null, and
 * it ends when the button is released or a stroke starts, so slider and canvas do not both act on
 * the same press.
 */
package loc.dmv;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.HMinigame;

import java.awt.Dimension;
import java.awt.Rectangle;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;

public class Slider extends EntityBase {
	/**
	 * Every slider has this fixed size; bounds takes only its position from the constructor.
	 */
	private static final Dimension BUTTON = new Dimension(128, 24);
	
	protected final Rectangle bounds;
	protected Draw draw;
	
	private float value = 0.5f;
	private boolean active = false;
	
	private final String title;
	
	public Slider(double x, double y, String title, Draw draw) {
		super(HMinigame.me.getList());
		setDepth(1);
		this.bounds = new Rectangle((int) x, (int) y, BUTTON.width, BUTTON.height);
		this.title = title;
		this.draw = draw;
	}

	@Override
	public void destroy() {
		this.draw = null;
		super.destroy();
	}
	
	@Override
	public void beginStep() {

	}
	
	public float getValue() {
		return value;
	}
	
	private void getValueFromMouse() {
		// Clamped fraction along the bar. With bounds.x at 100 and the mouse at x 164, value is
		// 64/128 = 0.5; left of the bar gives 0 and right of it gives 1.
		value = Math.max(0, Math.min(1, (Input.mouseX - bounds.x) / (float) BUTTON.width));
	}
	
	@Override
	public void step() {
		if(!active) {
			if(draw.newStroke != null) {
				//If user is drawing while our mouse frame is clicked, don't let our slider happen!
				return;
			}
			// Starting needs checkFrameButton inside the box, while continuing only needs
			// checkButton, so a drag keeps going after the mouse leaves the box.
			if(bounds.contains(draw.getMousePoint()) && Input.checkFrameButton(1)) {
				active = true;
				getValueFromMouse();
			}
		} else {
			// While dragging, the cursor is set to draw.slide every step, and the value keeps
			// following the mouse even outside the box.
			draw.setMouse(draw.slide);
			getValueFromMouse();
			if(draw.newStroke != null || !Input.checkButton(1)) {
				active = false;
			}
		}
	}

	@Override
	public void endStep() {

	}

	@Override
	public void render() {

	}
	
	public void brush(float scale) {
		BogusCore.egl.modelviewMatrix().push();
		// Centres the brush preview half a bar-height to the right of the bar's right edge, level
		// with its middle.
		BogusCore.egl.modelviewMatrix().translated(bounds.x + bounds.width + (bounds.height * 0.5), bounds.y + (bounds.height * 0.5), 0);
		draw.brush.render(0, 0, 0, scale, scale, 0);
		BogusCore.egl.modelviewMatrix().pop();
	}
	
	public void renderFromDraw() {
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(bounds.x, bounds.y, 0);
		
		//Outer
		BogusCore.egl.setColor(DMV.SUPERDK);
		// The dark copy, offset 2 pixels, is drawn first so the light frame sits over it.
		Shape.drawRectangle(true, 2, 2, BUTTON.width, BUTTON.height);
		
		BogusCore.egl.setColor(ColorF.LTGRAY);
		Shape.drawRectangle(0, 0, BUTTON.width, BUTTON.height);
		
		//Inner
		BogusCore.egl.setColor(ColorF.GRAY);
		// The gray fill width scales with value; for example, 0.5 fills 64 of the 128 pixels.
		Shape.drawRectangle(0, 0, (int) (BUTTON.width * value), BUTTON.height);
		
		//Text
		String valueString = Float.toString(value * 100);
		// The percent text is cut to at most five characters: 0.5 gives 50.0, and a third gives
		// about 33.33.
		String valueStr = ": " + valueString.substring(0, Math.min(5, valueString.length())) + "%";
		DMV.me.font.setColor(DMV.SUPERDK);
		DMV.me.font.render(BogusCore.egl, title + valueStr, (BUTTON.width / 2), 2 + (BUTTON.height / 2), Compass.CENTER);
		
		BogusCore.egl.modelviewMatrix().pop();
	}
}
