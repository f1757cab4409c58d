package owg.util.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.util.HashMap;

/**
 * A linked GL program. Uniform setters act on the current program (EGL3.useProgram), by name.
 * Vertex attributes are found by the names vertex_position (bound to 0 by ShaderLib),
 * vertex_normal, vertex_texCoord, vertex_texCoord2 and vertex_color.
 */
public class ShaderProgram {
	final EGL3 egl;
	final ShaderProgramUID uid;
	public final int program;
	private final HashMap<String, Integer> uniforms = new HashMap<>();
	/** Locations of position, normal, texCoord, texCoord2 and color; -1 if the program has none. */
	private final int[] attribs;
	private final boolean[] enabled = new boolean[5];

	public ShaderProgram(EGL3 egl, ShaderProgramUID uid, int program) {
		this.egl = egl;
		this.uid = uid;
		this.program = program;
		final GL3 gl = egl.gl;
		attribs = new int[] { 0, gl.glGetAttribLocation(program, "vertex_normal"), gl.glGetAttribLocation(program, "vertex_texCoord"),
				gl.glGetAttribLocation(program, "vertex_texCoord2"), gl.glGetAttribLocation(program, "vertex_color") };
	}

	/**
	 * Cached; -1 for names the program lacks, which GL ignores in glUniform calls.
	 */
	int getUniformLocation(String name) {
		Integer loc = uniforms.get(name);
		if (loc == null) {
			loc = egl.gl.glGetUniformLocation(program, name);
			uniforms.put(name, loc);
		}
		return loc;
	}

	public void enableUniform1f(String name, float value) {
		egl.gl.glUniform1f(getUniformLocation(name), value);
	}

	public void enableUniform1i(String name, int value) {
		egl.gl.glUniform1i(getUniformLocation(name), value);
	}

	public void enableUniform3fv(String name, float[] values, int offset) {
		egl.gl.glUniform3fv(getUniformLocation(name), 1, values, offset);
	}

	public void enableUniform4fv(String name, float[] values, int offset) {
		egl.gl.glUniform4fv(getUniformLocation(name), 1, values, offset);
	}

	void enableUniformMatrix4fv(String name, float[] columnMajor) {
		egl.gl.glUniformMatrix4fv(getUniformLocation(name), 1, false, columnMajor, 0);
	}

	/**
	 * Feeds the EGL state to this program and points its attributes into the bound float array
	 * buffer. Strides and pointers count floats; a count of 0 leaves the attribute out, and an
	 * absent normal or colour reads as (0, 0, 1) or white.
	 */
	public void enableAllAttribs(int stride, int nVertex, int vertexPtr, int nNormal, int normalPtr, int[] nTex, int[] texPtr, int nColor, int colorPtr) {
		egl.applyState(this);
		attrib(0, nVertex, stride, vertexPtr);
		attrib(1, nNormal, stride, normalPtr);
		attrib(2, nTex[0], stride, texPtr[0]);
		attrib(3, nTex[1], stride, texPtr[1]);
		attrib(4, nColor, stride, colorPtr);
		if (nNormal == 0 && attribs[1] != -1)
			egl.gl.glVertexAttrib3f(attribs[1], 0, 0, 1);
		if (nColor == 0 && attribs[4] != -1)
			egl.gl.glVertexAttrib4f(attribs[4], 1, 1, 1, 1);
	}

	private void attrib(int i, int n, int stride, int ptr) {
		if (n == 0 || attribs[i] == -1)
			return;
		egl.gl.glEnableVertexAttribArray(attribs[i]);
		egl.gl.glVertexAttribPointer(attribs[i], n, GL.GL_FLOAT, false, stride * 4, ptr * 4L);
		enabled[i] = true;
	}

	/**
	 * Disables the attribute arrays enabled by enableAllAttribs.
	 */
	public void disableAttribs() {
		for (int i = 0; i < enabled.length; i++) {
			if (enabled[i])
				egl.gl.glDisableVertexAttribArray(attribs[i]);
			enabled[i] = false;
		}
	}

	@Override
	public String toString() {
		return "ShaderProgram" + uid;
	}
}
