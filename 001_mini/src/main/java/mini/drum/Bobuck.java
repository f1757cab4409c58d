package mini.drum;

public class Bobuck {
	public double scale, x, y, ystart, z, angle;
	public Bobuck(double x, double y) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setDrumVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
