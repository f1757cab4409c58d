package mini.ads;

public class StringProperty extends Property {
	public StringProperty(int x, int y, PlacedDrawing target) { throw new UnsupportedOperationException("not written yet: [ads]"); }
	public int getHeight(int lines) { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
