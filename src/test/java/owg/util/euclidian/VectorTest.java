/*
 * Checks V2D and V3D arithmetic on worked values, reading results through the VXD x() and y()
 * accessors. Calls chain, and clone() keeps speed unchanged between checks.
 */
package owg.util.euclidian;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VectorTest {
	private static final double E = 1e-12;

	private static void assertV(double x, double y, VXD v) {
		assertEquals(x, v.x(), E);
		assertEquals(y, v.y(), E);
	}

	@Test
	void v2dMovementAndCollision() {
		final V2D speed = new V2D(3, 4);
		// normalize turns (0, -2) into the unit vector (0, -1).
		final V2D normal = new V2D(0, -2).normalize();
		// Removing the speed along the normal, as the worms do on contact.
		final double sdn = speed.dot(normal);
		assertEquals(-4, sdn, E);
		// speed less its normal part: (3,4) + 4*(0,-1) = (3,0).
		assertV(3, 0, speed.clone().add(normal, -sdn));
		assertEquals(5, speed.len(), E);
		// accelerate(-2) shortens length 5 to 3 along the same direction, giving (1.8, 2.4). -9
		// stops at zero instead of reversing.
		assertV(1.8, 2.4, speed.clone().accelerate(-2));
		assertV(0, 0, speed.clone().accelerate(-9));
		assertV(4, 2, new V2D(1, 2).add(3, 0).sub(new V2D(0, 0)));
		// perpendicular gives (y, -x), the opposite turn to rotating by a quarter.
		assertV(4, -3, speed.clone().perpendicular());
		assertV(-4, 3, speed.clone().rotate(Math.PI / 2));
		assertV(2, 3, new V2D(0, 0).makeAverage(new V2D(8, 12), 0.25));
		// Steps 1 unit along (3,4)/5 = (0.6,0.8). A step of 10 exceeds the 5 units left, so the
		// next call stops on the target.
		assertV(3 + 0.6, 4 + 0.8, speed.clone().accelerateTowards(new V2D(6, 8), 1));
		assertV(6, 8, speed.clone().accelerateTowards(new V2D(6, 8), 10));
		assertEquals(5, new V2D(1, 1).distance(new V2D(4, 5)), E);
		assertEquals(0, new V2D(1, 1).z(), E);
	}

	@Test
	void v3dCrossAndApproach() {
		final V3D c = V3D.X.createCross(V3D.Y);
		assertEquals(1, c.z(), E);
		assertEquals(0, c.len() - 1, E);
		// The cross product of opposite vectors is zero.
		assertV(0, 0, new V3D().setCross(V3D.Y, V3D.NEG_Y));
		// Two units toward (0,3,4), length 5: 2*(0.6, 0.8) in y and z.
		final V3D p = new V3D(0, 0, 0).accelerateTowards(new V3D(0, 3, 4), 2);
		assertEquals(1.2, p.y(), E);
		assertEquals(1.6, p.z(), E);
		assertEquals(11, new V3D(1, 2, 3).dot(new V3D(3, 1, 2)), E);
		assertEquals(0, V3D.ZERO.len(), E);
	}
}
