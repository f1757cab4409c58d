package loc.dmv;

public class Background {
	public Background() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	public void state(BGObj object, boolean on) { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
