/*
 * Something drawable at a point, with a Compass naming the point's anchor.
 */
package fenlanix;

import owg.util.euclidian.Compass;

public interface Diagram
{
	public void render(double x, double y);
	public Compass getOrigin();
}
