package mini.tulips;

public class Butterfly {
	public Butterfly(Field field) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
	public void setVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
}
