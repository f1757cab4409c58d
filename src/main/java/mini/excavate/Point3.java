package mini.excavate;

/**
 * A cell inside a chunk. Equal by value, so it keys the chunk's object and damage tables.
 */
public class Point3 {
	public final int x, y, z;
	public Point3(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
	@Override
	public boolean equals(Object o) {
		return o instanceof Point3 p && p.x == x && p.y == y && p.z == z;
	}
	@Override
	public int hashCode() {
		return (z * 24 + y) * 24 + x;
	}
	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
