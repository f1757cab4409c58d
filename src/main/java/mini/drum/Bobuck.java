package mini.drum;

/**
 * The Drummer's old teacher, who knows the LULLABY.
 */
public class Bobuck extends DrummingEntity {
	public Bobuck(double x, double y) {
		super("bobuckman.obj", x, y);
	}
}
