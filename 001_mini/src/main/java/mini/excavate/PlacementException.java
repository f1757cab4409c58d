package mini.excavate;

public class PlacementException extends Exception {
	private static final long serialVersionUID = 1L;
	public PlacementException(String message) { throw new UnsupportedOperationException("not written yet: [excavate]"); }
}
