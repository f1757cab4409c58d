package mini.tulips;

public class Gregg {
	public Gregg(Field field, Butterfly butterfly, Drummer drummer) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
	public void setVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
}
