package mini.payment;

public class HardWin {
	public HardWin() { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
