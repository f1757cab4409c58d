/*
 * Keeps an HPRF in GL buffer objects that render creates and fills on demand. It binds vSource's
 * vertex buffer and this model's own index buffer, generates each the first time, uploads it while
 * its flag is set, then hands the interleaved layout to the current program and draws. Models made
 * from one source share its array, buffer and flag. end must run before render, since render reads
 * the egl that end sets.
 */
package owg.util.opengl.models;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import owg.util.opengl.EGL;
import owg.util.opengl.ShaderProgram;

/**
 * HPRF kept in vertex buffer objects, uploaded at the first draw after a change. A model made
 * from another draws that model's vertex buffer with its own indices.
 */
public class VBOF extends HPRF {
	private final int vUsage, iUsage;
	/** The model whose vertex buffer this one draws: itself unless made from another. */
	private final VBOF vSource;
	/**
	 * GL buffer names; 0 means none yet, since glGenBuffers never returns 0. A model made from
	 * another leaves vbo at 0 and draws its source's.
	 */
	private int vbo, ibo;
	private boolean vOutdated = true, iOutdated = true;

	public VBOF(String name, boolean dynamicVertices, boolean dynamicIndices, int faceMode, int nVertexComps, boolean useNormal, int nColorComps,
			int nTexComps, int nTexComps2) {
		super(name, faceMode, nVertexComps, useNormal, nColorComps, nTexComps, nTexComps2);
		vUsage = dynamicVertices ? GL.GL_DYNAMIC_DRAW : GL.GL_STATIC_DRAW;
		iUsage = dynamicIndices ? GL.GL_DYNAMIC_DRAW : GL.GL_STATIC_DRAW;
		vSource = this;
	}

	public VBOF(VBOF source, int faceMode, String name) {
		super(name, faceMode, source.numVertexComponents, source.useNormal, source.numColorComponents, source.numTexCoordComponents,
				source.numTexCoordComponents2);
		vUsage = source.vUsage;
		iUsage = source.iUsage;
		// The same component counts give the same stride and pointers, so this model's layout
		// matches the source's buffer.
		vSource = source;
	}

	@Override
	protected void endImpl() {
		// After end this array is the source's, so getVData edits on either model change the
		// shared vertices.
		if (vSource != this)
			vData = vSource.vData;
	}

	@Override
	public void requestVUpdate() {
		vSource.vOutdated = true;
	}

	public void requestIUpdate() {
		iOutdated = true;
	}

	private static int genBuffer(GL gl) {
		int[] b = new int[1];
		gl.glGenBuffers(1, b, 0);
		return b[0];
	}

	@Override
	public void render() {
		final GL3 gl = egl.gl;
		VBOF s = vSource;
		if (s.vbo == 0)
			s.vbo = genBuffer(gl);
		gl.glBindBuffer(GL.GL_ARRAY_BUFFER, s.vbo);
		if (s.vOutdated) {
			// The size is in bytes, 4 per float, and the whole array is sent; after end it holds
			// exactly vLength floats.
			gl.glBufferData(GL.GL_ARRAY_BUFFER, s.vData.length * 4L, FloatBuffer.wrap(s.vData), s.vUsage);
			s.vOutdated = false;
		}
		if (ibo == 0)
			ibo = genBuffer(gl);
		gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, ibo);
		if (iOutdated) {
			gl.glBufferData(GL.GL_ELEMENT_ARRAY_BUFFER, iData.length * 4L, IntBuffer.wrap(iData), iUsage);
			iOutdated = false;
		}
		final ShaderProgram program = egl.getCurrentProgram();
		program.enableAllAttribs(vertexStride, numVertexComponents, 0, useNormal ? 3 : 0, normalPointer,
				new int[] { numTexCoordComponents, numTexCoordComponents2 }, new int[] { texCoordPointer, texCoordPointer2 },
				numColorComponents, colorPointer);
		// Draws every index from offset 0 of the bound element buffer, read as 32-bit unsigned
		// values to match the int array.
		gl.glDrawElements(faceMode, iData.length, GL.GL_UNSIGNED_INT, 0);
		program.disableAttribs();
		gl.glBindBuffer(GL.GL_ARRAY_BUFFER, 0);
		gl.glBindBuffer(GL.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Deletes the buffers of this model; a model made from another leaves that one's vertices.
	 */
	@Override
	public void dispose(EGL<?> egl) {
		// Only the owner deletes the vertex buffer. The reset flags make a later render generate
		// and upload again.
		if (vSource == this && vbo != 0)
			egl.gl.glDeleteBuffers(1, new int[] { vbo }, 0);
		if (ibo != 0)
			egl.gl.glDeleteBuffers(1, new int[] { ibo }, 0);
		vbo = ibo = 0;
		vOutdated = iOutdated = true;
	}
}
