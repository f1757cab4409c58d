package mini.tulips;

public class Drummer {
	public Drummer(Field field, Butterfly butterfly) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
	public void setVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
}
