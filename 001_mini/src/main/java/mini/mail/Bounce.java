package mini.mail;

public class Bounce {
	public double y;
	public Bounce(int a, int b, int c) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void step() { throw new UnsupportedOperationException("not written yet: [title]"); }
}
