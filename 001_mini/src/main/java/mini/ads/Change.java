package mini.ads;

public class Change {
	public ChangeType type;
	public Object value;
	public Change() { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
