package mini.ads;

import java.awt.Rectangle;

/**
 * One editable value of a selected drawing, in the panel right of the canvas. A left click on it
 * gives it the typing focus.
 */
public abstract class Property {
	protected final Rectangle box;
	protected final PlacedDrawing target;
	
	public Property(int x, int y, int width, int height, PlacedDrawing target) {
		this.box = new Rectangle(x, y, width, height);
		this.target = target;
	}
	
	public boolean contains(int mx, int my) {
		return this.box.contains(mx, my);
	}
	
	/** A character typed while this has the focus. */
	public abstract void type(char c);
	
	public abstract void render(boolean focused);
}
