/*
 * Sets up the portrait sheet at one-to-one scale and maps its four sliders to brush width and
 * colour.
 */
package loc.dmv;

import java.awt.Color;
import java.awt.Rectangle;

import loc.Bogusona;

/**
 * The portrait: a 400x400 sheet with a brush of any size and colour.
 */
public class DrawBogusona extends Draw {
	private final Slider size, red, green, blue;
	
	public DrawBogusona() {
		// Sheet and screen area are both 400 wide, so scale is 1.
		super(400, 400, new Rectangle(280, 76, 400, 400), new Rectangle(696, 440, 128, 24), Bogusona.BOGUSONA, Scene.Shot.FROM_BOGUS_TO_SIG);
		sliders.add(size = new Slider(696, 100, "Size", this));
		sliders.add(red = new Slider(696, 140, "Red", this));
		sliders.add(green = new Slider(696, 172, "Green", this));
		sliders.add(blue = new Slider(696, 204, "Blue", this));
	}
	
	@Override
	protected float brushWidth() {
		// A slider value of 0.5 gives 2 + 19 = 21 sheet pixels.
		return 2 + 38 * size.getValue();
	}
	
	@Override
	protected Color brushColor() {
		return new Color(red.getValue(), green.getValue(), blue.getValue());
	}
}
