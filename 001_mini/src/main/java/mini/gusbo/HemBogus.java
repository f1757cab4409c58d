package mini.gusbo;

import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class HemBogus {
	public ColorF color;
	public HemBogus(V2D pos, int frame) { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
}
