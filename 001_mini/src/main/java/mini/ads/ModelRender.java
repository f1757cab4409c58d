package mini.ads;

public class ModelRender {
	public void render(double x, double y, double z, double scale) { throw new UnsupportedOperationException("not written yet: [ads]"); }
	public void render(double x, double y, double z, double xAngle, double yAngle, double zAngle, double scale) { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
