package owg.util.euclidian;

import java.util.ArrayDeque;

/**
 * A stack of 4x4 float matrices with OpenGL's conventions: each operation multiplies the current
 * matrix on the right, so the last one named applies to the vertex first.
 */
public class MatrixStack {
	/** The current matrix, column-major: element (row r, column c) is at c * 4 + r. */
	private final float[] m = new float[16];
	private final ArrayDeque<float[]> saved = new ArrayDeque<>();
	private final float[] tmp = new float[16];

	public MatrixStack() {
		identity();
	}

	/** The current matrix, column-major as OpenGL takes it; the same array, updated in place, every time. */
	public float[] get() {
		return m;
	}

	public void push() {
		saved.push(m.clone());
	}

	public void pop() {
		System.arraycopy(saved.pop(), 0, m, 0, 16);
	}

	public void identity() {
		for (int i = 0; i < 16; i++)
			m[i] = i % 5 == 0 ? 1 : 0;
	}

	/** Transposes the 4x4 matrix a in place. */
	public static void transpose4x4f(float[] a) {
		for (int r = 0; r < 4; r++) {
			for (int c = r + 1; c < 4; c++) {
				final float t = a[c * 4 + r];
				a[c * 4 + r] = a[r * 4 + c];
				a[r * 4 + c] = t;
			}
		}
	}

	/** Multiplies by b, given row by row (a matrix written column by column is transposed first). */
	public void mult(float[] b) {
		final float[] t = b.clone();
		transpose4x4f(t);
		multColumnMajor(t);
	}

	/** m = m * b, b column-major. */
	private void multColumnMajor(float[] b) {
		for (int c = 0; c < 4; c++) {
			for (int r = 0; r < 4; r++) {
				float s = 0;
				for (int k = 0; k < 4; k++)
					s += m[k * 4 + r] * b[c * 4 + k];
				tmp[c * 4 + r] = s;
			}
		}
		System.arraycopy(tmp, 0, m, 0, 16);
	}

	/**
	 * Transforms v in place by the current matrix: a 4-vector as it is, a 3-vector as a point (w =
	 * 1).
	 */
	public void transform(float[] v) {
		final float w = v.length > 3 ? v[3] : 1;
		final float[] out = new float[4];
		for (int r = 0; r < 4; r++)
			out[r] = m[r] * v[0] + m[4 + r] * v[1] + m[8 + r] * v[2] + m[12 + r] * w;
		System.arraycopy(out, 0, v, 0, Math.min(4, v.length));
	}

	public void translatef(float x, float y, float z) {
		for (int r = 0; r < 4; r++)
			m[12 + r] += m[r] * x + m[4 + r] * y + m[8 + r] * z;
	}

	public void translated(double x, double y, double z) {
		translatef((float) x, (float) y, (float) z);
	}

	public void scalef(float x, float y, float z) {
		for (int r = 0; r < 4; r++) {
			m[r] *= x;
			m[4 + r] *= y;
			m[8 + r] *= z;
		}
	}

	public void scaled(double x, double y, double z) {
		scalef((float) x, (float) y, (float) z);
	}

	/** Rotates by angle radians about the axis (x, y, z), counter-clockwise looking down the axis. */
	public void rotatef(float angle, float x, float y, float z) {
		final float l = (float) Math.sqrt(x * x + y * y + z * z);
		if (l == 0)
			return;
		x /= l;
		y /= l;
		z /= l;
		final float c = (float) Math.cos(angle), s = (float) Math.sin(angle), t = 1 - c;
		mult(new float[] {
			x * x * t + c, x * y * t - z * s, x * z * t + y * s, 0,
			y * x * t + z * s, y * y * t + c, y * z * t - x * s, 0,
			z * x * t - y * s, z * y * t + x * s, z * z * t + c, 0,
			0, 0, 0, 1});
	}

	public void rotated(double angle, double x, double y, double z) {
		rotatef((float) angle, (float) x, (float) y, (float) z);
	}

	/** Multiplies by glOrtho's matrix. */
	public void ortho(float left, float right, float bottom, float top, float near, float far) {
		mult(new float[] {
			2 / (right - left), 0, 0, -(right + left) / (right - left),
			0, 2 / (top - bottom), 0, -(top + bottom) / (top - bottom),
			0, 0, -2 / (far - near), -(far + near) / (far - near),
			0, 0, 0, 1});
	}

	/** Multiplies by gluPerspective's matrix, with fovy in radians. */
	public void perspective(float fovy, float aspect, float near, float far) {
		final float f = (float) (1 / Math.tan(fovy / 2));
		mult(new float[] {
			f / aspect, 0, 0, 0,
			0, f, 0, 0,
			0, 0, (far + near) / (near - far), 2 * far * near / (near - far),
			0, 0, -1, 0});
	}

	/** Multiplies by gluLookAt's matrix: the eye at eye looks at center, with up upward. */
	public void lookAt(V3D eye, V3D center, V3D up) {
		final V3D f = center.clone().sub(eye).normalize();
		final V3D s = f.createCross(up).normalize();
		final V3D u = s.createCross(f);
		mult(new float[] {
			(float) s.x(), (float) s.y(), (float) s.z(), 0,
			(float) u.x(), (float) u.y(), (float) u.z(), 0,
			(float) -f.x(), (float) -f.y(), (float) -f.z(), 0,
			0, 0, 0, 1});
		translated(-eye.x(), -eye.y(), -eye.z());
	}

	/**
	 * Replaces the current matrix by its inverse (Gauss-Jordan elimination). Returns false, and
	 * leaves the matrix as it was, if it is singular.
	 */
	public boolean invert() {
		final double[][] a = new double[4][8];
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++)
				a[r][c] = m[c * 4 + r];
			a[r][4 + r] = 1;
		}
		for (int c = 0; c < 4; c++) {
			int pivot = c;
			for (int r = c + 1; r < 4; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[pivot][c]))
					pivot = r;
			if (a[pivot][c] == 0)
				return false;
			final double[] row = a[pivot];
			a[pivot] = a[c];
			a[c] = row;
			for (int k = 7; k >= c; k--)
				row[k] /= row[c];
			for (int r = 0; r < 4; r++) {
				if (r != c) {
					final double f = a[r][c];
					for (int k = c; k < 8; k++)
						a[r][k] -= f * row[k];
				}
			}
		}
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				m[c * 4 + r] = (float) a[r][4 + c];
		return true;
	}
}
