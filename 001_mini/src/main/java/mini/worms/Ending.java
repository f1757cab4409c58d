package mini.worms;

public class Ending {
	public Ending() { throw new UnsupportedOperationException("not written yet: [worms]"); }
}
