package owg.util.euclidian;

/**
 * The eight directions and the centre, as anchors: dx and dy are the fraction of the width and
 * height from the top left (0, 0.5 or 1), ndx and ndy the unit step (-1, 0 or 1), with y down.
 */
public enum Compass {
	NORTHWEST(0, 0), NORTH(0.5f, 0), NORTHEAST(1, 0),
	WEST(0, 0.5f), CENTER(0.5f, 0.5f), EAST(1, 0.5f),
	SOUTHWEST(0, 1), SOUTH(0.5f, 1), SOUTHEAST(1, 1);

	public final float dx, dy, ndx, ndy;

	private Compass(float dx, float dy) {
		this.dx = dx;
		this.dy = dy;
		this.ndx = dx * 2 - 1;
		this.ndy = dy * 2 - 1;
	}
}
