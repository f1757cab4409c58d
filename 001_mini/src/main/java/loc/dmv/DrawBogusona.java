package loc.dmv;

public class DrawBogusona extends Draw {
	public DrawBogusona() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
