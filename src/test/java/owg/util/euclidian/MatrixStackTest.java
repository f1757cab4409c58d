/*
 * Checks MatrixStack against hand-worked results by transforming points with transform(), which
 * works in place on 3- or 4-component arrays. The first test fixes the order operations apply in,
 * push/pop, and mult's row-major input. The second compares ortho, perspective and lookAt with the
 * GL matrices, in the column-major layout get() returns. The third checks that invert undoes a
 * combined transform and leaves a singular matrix untouched.
 */
package owg.util.euclidian;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MatrixStackTest {
	/**
	 * Tolerance for the float comparisons.
	 */
	private static final float E = 1e-5f;

	/**
	 * Transforms v in place and returns the same array, so it can be used inside an assertion.
	 */
	private static float[] apply(MatrixStack m, float... v) {
		m.transform(v);
		return v;
	}

	@Test
	void productsApplyTheLastOperationFirst() {
		final MatrixStack m = new MatrixStack();
		m.translatef(10, 20, 0);
		m.rotatef((float) Math.PI / 2, 0, 0, 1);
		m.scaled(2, 3, 1);
		// (1,1) scaled to (2,3), turned a quarter to (-3,2), moved to (7,22).
		assertArrayEquals(new float[] {7, 22, 0}, apply(m, 1, 1, 0), E);
		// A direction (w = 0) is not moved.
		assertArrayEquals(new float[] {-3, 2, 0, 0}, apply(m, 1, 1, 0, 0), E);

		// push saves the current product so pop at the end restores the translate-rotate-scale
		// matrix.
		m.push();
		m.identity();
		// mult takes its matrix row by row: this one moves by (5, 6, 7).
		final float[] rows = {1, 0, 0, 5, 0, 1, 0, 6, 0, 0, 1, 7, 0, 0, 0, 1};
		m.mult(rows);
		assertArrayEquals(new float[] {5, 6, 7}, apply(m, 0, 0, 0), E);
		// Transposing the row-major input gives the column-major layout get() returns.
		MatrixStack.transpose4x4f(rows);
		assertArrayEquals(rows, m.get(), E);
		m.pop();
		assertArrayEquals(new float[] {7, 22, 0}, apply(m, 1, 1, 0), E);
	}

	@Test
	void projectionsMatchGlsMatrices() {
		final MatrixStack m = new MatrixStack();
		// left 0, right 864, bottom 486, top 0: x scale 2/864 with offset -(864+0)/864 = -1. y
		// scale 2/(0-486), offset -(0+486)/(0-486) = 1. z scale -2/(1-(-1)) = -1, offset 0.
		m.ortho(0, 864, 486, 0, -1, 1);
		assertArrayEquals(new float[] {2f / 864, 0, 0, 0, 0, -2f / 486, 0, 0, 0, 0, -1, 0, -1, 1, 0, 1}, m.get(), E);

		m.identity();
		// A 90-degree field of view gives focal 1, so x is 1/aspect = 0.5. With near 1 and far 3,
		// (f+n)/(n-f) = -2 and 2fn/(n-f) = -3.
		m.perspective((float) Math.PI / 2, 2, 1, 3);
		assertArrayEquals(new float[] {0.5f, 0, 0, 0, 0, 1, 0, 0, 0, 0, -2, -1, 0, 0, -3, 0}, m.get(), E);

		m.identity();
		// An eye at (1,2,5) looking down -z keeps the axes, leaving only a translation by minus
		// the eye.
		m.lookAt(new V3D(1, 2, 5), new V3D(1, 2, 0), V3D.Y);
		assertArrayEquals(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, -1, -2, -5, 1}, m.get(), E);
		m.identity();
		// Looking along +x with z up: the eye's right is -y.
		m.lookAt(new V3D(0, 0, 0), new V3D(4, 0, 0), V3D.Z);
		// In eye space (1,2,3) becomes x = -y = -2, y = z = 3, and z = -x = -1, since the eye
		// looks along -z.
		assertArrayEquals(new float[] {-2, 3, -1}, apply(m, 1, 2, 3), E);
	}

	@Test
	void invertUndoesTheMatrix() {
		final MatrixStack m = new MatrixStack();
		m.translatef(3, -4, 5);
		m.rotatef(0.7f, 1, 2, 3);
		m.scalef(2, 0.5f, 4);
		final float[] p = apply(m, 1, 2, 3);
		// invert reports success and replaces the matrix, so transforming p gives back the
		// original point.
		assertTrue(m.invert());
		assertArrayEquals(new float[] {1, 2, 3}, apply(m, p), E);

		m.identity();
		m.scalef(1, 0, 1);
		final float[] before = m.get().clone();
		// A zero y scale makes the matrix singular: invert returns false and leaves it as it was.
		assertFalse(m.invert());
		assertArrayEquals(before, m.get());
	}
}
