package mini.pacman;

import owg.util.euclidian.V2D;

public class Death {
	public float xScale, yScale, smoothFlip, smoothAngle;
	public double angle;
	public Death(V2D pos) { throw new UnsupportedOperationException("not written yet: [pacman]"); }
}
