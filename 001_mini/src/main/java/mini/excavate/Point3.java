package mini.excavate;

public class Point3 {
	public int x, y, z;
	public Point3(int x, int y, int z) { throw new UnsupportedOperationException("not written yet: [excavate]"); }
}
