package mini.ads;

public class PlacedDrawing {
	public PlacedDrawing() { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
