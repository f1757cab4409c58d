/*
 * Collects interleaved vertex floats in a doubling array and draws them as GL_TRIANGLES from one
 * array buffer made at first render. putVertex and clear mark the data outdated, and render
 * uploads it only then. render points the current program's attributes at the layout, draws length
 * / STRIDE vertices and unbinds. dispose deletes the buffer, so the next render makes and fills a
 * new one.
 */
package owg.util.opengl;

import com.jogamp.opengl.GL;

import java.nio.FloatBuffer;
import java.util.Arrays;

import owg.util.euclidian.V3D;

/**
 * A growing list of triangles, three vertices each, uploaded when it has changed.
 */
public class TriangleBuffer {
	/** Position 3, normal 3, colour 4, texture coordinates 2. */
	private static final int STRIDE = 12;
	private float[] data = new float[STRIDE * 96];
	private int length;
	private int vbo;
	private boolean outdated = true;

	public void putVertex(V3D pos, V3D normal, ColorF color, float[] texCoord) {
		// length is always a multiple of STRIDE, so one doubling always makes room: 1152 floats
		// hold 96 vertices, then 2304 hold 192.
		if (length + STRIDE > data.length)
			data = Arrays.copyOf(data, data.length * 2);
		float[] c = color.getFloat();
		float[] v = { (float) pos.x(), (float) pos.y(), (float) pos.z(), (float) normal.x(), (float) normal.y(), (float) normal.z(),
				c[0], c[1], c[2], c[3], texCoord[0], texCoord[1] };
		System.arraycopy(v, 0, data, length, STRIDE);
		length += STRIDE;
		outdated = true;
	}

	public boolean isEmpty() {
		return length == 0;
	}

	public void clear() {
		length = 0;
		outdated = true;
	}

	public void render(EGL3 egl) {
		final GL gl = egl.gl;
		if (vbo == 0) {
			int[] b = new int[1];
			gl.glGenBuffers(1, b, 0);
			vbo = b[0];
		}
		gl.glBindBuffer(GL.GL_ARRAY_BUFFER, vbo);
		if (outdated) {
			gl.glBufferData(GL.GL_ARRAY_BUFFER, length * 4L, FloatBuffer.wrap(data, 0, length), GL.GL_DYNAMIC_DRAW);
			outdated = false;
		}
		ShaderProgram program = egl.getCurrentProgram();
		// Offsets count floats: normal at 3, colour at 6, texture at 10; the second texture set
		// has count 0 and is left out.
		program.enableAllAttribs(STRIDE, 3, 0, 3, 3, new int[] { 2, 0 }, new int[] { 10, 0 }, 4, 6);
		gl.glDrawArrays(GL.GL_TRIANGLES, 0, length / STRIDE);
		program.disableAttribs();
		gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
	}

	public void dispose(EGL3 egl) {
		if (vbo != 0)
			egl.gl.glDeleteBuffers(1, new int[] { vbo }, 0);
		vbo = 0;
		outdated = true;
	}
}
