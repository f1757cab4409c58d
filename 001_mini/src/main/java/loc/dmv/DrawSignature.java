package loc.dmv;

public class DrawSignature extends Draw {
	public DrawSignature() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
