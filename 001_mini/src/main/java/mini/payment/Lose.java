package mini.payment;

public class Lose {
	public Lose() { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
