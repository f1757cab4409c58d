package mini.pacman;

public class Grid {
	public Grid() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
	public boolean isFree(double x, double y) { throw new UnsupportedOperationException("not written yet: [pacman]"); }
}
