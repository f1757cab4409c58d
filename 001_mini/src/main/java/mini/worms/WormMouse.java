package mini.worms;

public class WormMouse implements WormHolder {
	public WormMouse() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	public boolean hasWorm() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public Worm giveWorm() { throw new UnsupportedOperationException("not written yet: [worms]"); }
	@Override public boolean receiveWorm(Worm w, WormHolder from) { throw new UnsupportedOperationException("not written yet: [worms]"); }
}
