package owg.util.opengl.models;

import java.util.Arrays;

import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.VXD;
import owg.util.opengl.EGL3;
import owg.util.opengl.GLRenderable;

/**
 * A model of interleaved float vertices and int indices drawn with one face mode. Build it with
 * addVertex, addIndex and quad, then end; after that getVData may be edited in place, followed by
 * requestVUpdate. Each vertex holds, in order: position, normal (3, if used), colour, texture
 * coordinates and the second texture coordinates.
 */
public abstract class HPRF implements GLRenderable {
	public final String name;
	protected final int faceMode;
	protected final int numVertexComponents, numColorComponents, numTexCoordComponents, numTexCoordComponents2;
	protected final boolean useNormal;
	/** Floats per vertex and the offset of each part within a vertex. */
	protected final int vertexStride, normalPointer, colorPointer, texCoordPointer, texCoordPointer2;
	protected float[] vData = new float[64];
	protected int[] iData = new int[16];
	protected int vLength, iLength;
	/** Set by end. */
	protected EGL3 egl;

	public HPRF(String name, int faceMode, int nVertexComps, boolean useNormal, int nColorComps, int nTexComps, int nTexComps2) {
		this.name = name;
		this.faceMode = faceMode;
		numVertexComponents = nVertexComps;
		this.useNormal = useNormal;
		numColorComponents = nColorComps;
		numTexCoordComponents = nTexComps;
		numTexCoordComponents2 = nTexComps2;
		normalPointer = nVertexComps;
		colorPointer = normalPointer + (useNormal ? 3 : 0);
		texCoordPointer = colorPointer + nColorComps;
		texCoordPointer2 = texCoordPointer + nTexComps;
		vertexStride = texCoordPointer2 + nTexComps2;
	}

	public void addVertex(VertexF v) {
		if (vLength + vertexStride > vData.length)
			vData = Arrays.copyOf(vData, Math.max(vData.length * 2, vLength + vertexStride));
		put(v.position, numVertexComponents, 0);
		if (useNormal)
			put(v.normal, 3, 0);
		put(v.color, numColorComponents, 1);
		put(v.texCoord, numTexCoordComponents, 0);
		put(v.texCoord2, numTexCoordComponents2, 0);
	}

	private void put(float[] src, int n, float fill) {
		for (int i = 0; i < n; i++)
			vData[vLength++] = src != null && i < src.length ? src[i] : fill;
	}

	public void addIndex(int index) {
		if (iLength == iData.length)
			iData = Arrays.copyOf(iData, iData.length * 2);
		iData[iLength++] = index;
	}

	/**
	 * Adds two triangles joining the last four vertices, which run (0,0), (1,0), (0,1), (1,1)
	 * over the quad; flip reverses their winding.
	 */
	public void quad(boolean flip) {
		int b = vLength / vertexStride - 4;
		int[] order = flip ? new int[] { 0, 2, 1, 1, 2, 3 } : new int[] { 0, 1, 2, 2, 1, 3 };
		for (int i : order)
			addIndex(b + i);
	}

	/**
	 * Finishes building; the model can be drawn with this EGL from now on.
	 */
	public void end(EGL3 egl) {
		vData = Arrays.copyOf(vData, vLength);
		iData = Arrays.copyOf(iData, iLength);
		this.egl = egl;
		endImpl();
	}

	/**
	 * Called by end, when vData and iData have their final length.
	 */
	protected abstract void endImpl();

	/**
	 * The vertex data; edits show after requestVUpdate.
	 */
	public float[] getVData() {
		return vData;
	}

	public int getVStride() {
		return vertexStride;
	}

	public abstract void requestVUpdate();

	/**
	 * Draws translated to pos and scaled by s.
	 */
	public void render(VXD pos, double s) {
		render(pos, s, s, s);
	}

	public void render(VXD pos, double xScale, double yScale, double zScale) {
		MatrixStack m = egl.modelviewMatrix();
		m.push();
		m.translated(pos.x(), pos.y(), pos.z());
		m.scaled(xScale, yScale, zScale);
		render();
		m.pop();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + name + ")";
	}
}
