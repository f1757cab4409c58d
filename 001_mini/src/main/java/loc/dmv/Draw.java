package loc.dmv;

import fenlanix.Sprite;

import java.awt.Point;

public class Draw {
	public Object newStroke, slide;
	public Sprite brush;
	public Draw() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	public Point getMousePoint() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	public void setMouse(Object mouse) { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
