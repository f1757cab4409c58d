package mini.worms;

public class HeartGen {
	public HeartGen() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	public void shatter() { throw new UnsupportedOperationException("not written yet: [worms]"); }
}
