package mini.gusbo;

import owg.util.euclidian.V2D;

public class Button {
	public Button(Gusbo g, V2D pos, String sprite) { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
	protected void doThing() { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
}
