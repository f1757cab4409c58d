package mini.worms;

public class Worm {
	public Worm() { throw new UnsupportedOperationException("not written yet: [worms]"); }
}
