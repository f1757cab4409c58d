package mini.casino;

import owg.util.euclidian.V2D;

public class Bogus {
	public V2D start;
	public Bogus() { throw new UnsupportedOperationException("not written yet: [casino]"); }
	public void alarm(int steps, Runnable action) { throw new UnsupportedOperationException("not written yet: [casino]"); }
}
