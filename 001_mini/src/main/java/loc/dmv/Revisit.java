package loc.dmv;

public class Revisit {
	public Revisit() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
