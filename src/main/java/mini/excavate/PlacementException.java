package mini.excavate;

/**
 * Thrown when a cube or an object cannot go where it was asked to; the message says why.
 */
public class PlacementException extends Exception {
	private static final long serialVersionUID = 1L;
	public PlacementException(String message) {
		super(message);
	}
}
