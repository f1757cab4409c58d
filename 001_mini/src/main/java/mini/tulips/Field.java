package mini.tulips;

public class Field {
	public Field() { throw new UnsupportedOperationException("not written yet: [tulips]"); }
	public void setVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
}
