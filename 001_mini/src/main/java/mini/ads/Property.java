package mini.ads;

public class Property {
	public Property() { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
