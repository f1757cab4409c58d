package mini.ads;

public class Vehicle {
	public Vehicle(double x, double y, double speed, int level) { throw new UnsupportedOperationException("not written yet: [ads]"); }
	public boolean step() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	public void render() { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
