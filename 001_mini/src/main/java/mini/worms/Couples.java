package mini.worms;

public class Couples {
	public Couples() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [worms]"); }
}
