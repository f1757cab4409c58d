package mini.textbogus.places;

import mini.textbogus.Place;
import mini.textbogus.State;

public class GrassyField extends Place {
	public GrassyField() { super(null); throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	@Override public String getLocationText(State state) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
