package mini.bridge;

import owg.util.euclidian.V2D;

/**
 * A bridge part the builder can point at: a point or a beam.
 */
public interface Selectable
{
	/** How far p lies from it, less its pick radius: p is on it below 0. */
	public double reach(V2D p);
}
