package mini.ads;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class BoguShop {
	public Property focusedProperty;
	public Object mouse, MOUSE;
	public boolean active() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	public void tooltip(String text) { throw new UnsupportedOperationException("not written yet: [ads]"); }
	public static void text(TTFFontRenderer font, double x, double y, String text, ColorF color, Compass origin) { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
