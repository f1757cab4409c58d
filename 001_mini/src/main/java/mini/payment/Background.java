package mini.payment;

public class Background {
	public Background() { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
