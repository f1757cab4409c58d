package loc.dmv;

import java.awt.Color;
import java.awt.Rectangle;

import loc.Bogusona;

/**
 * The signature: a 300x80 sheet shown twice as large, signed in black.
 */
public class DrawSignature extends Draw {
	private final Slider size;
	
	public DrawSignature() {
		super(300, 80, new Rectangle(232, 150, 600, 160), new Rectangle(704, 340, 128, 24), Bogusona.SIGNATURE, Scene.Shot.TO_LICENSE);
		sliders.add(size = new Slider(232, 340, "Size", this));
	}
	
	@Override
	protected float brushWidth() {
		return 1 + 7 * size.getValue();
	}
	
	@Override
	protected Color brushColor() {
		return Color.BLACK;
	}
}
