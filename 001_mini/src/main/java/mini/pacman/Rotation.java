package mini.pacman;

public class Rotation {
	public Rotation() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	public static Rotation x(float angle) { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	public static Rotation y(float angle) { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	public static Rotation z(float angle) { throw new UnsupportedOperationException("not written yet: [pacman]"); }
}
