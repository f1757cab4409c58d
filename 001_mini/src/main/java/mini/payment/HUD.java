package mini.payment;

public class HUD {
	public HUD() { throw new UnsupportedOperationException("not written yet: [payment]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [payment]"); }
}
