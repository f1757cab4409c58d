package owg.util.opengl.models;

import com.jogamp.opengl.GL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import owg.util.opengl.EGL;
import owg.util.opengl.GLRenderable;

/**
 * A model of interleaved short vertices and int indices. Build it with addVertex and addIndex,
 * then end. Strides and pointers count shorts; each vertex holds, in order: position, normal (3,
 * if used), colour, texture coordinates and the second texture coordinates. The indices are drawn
 * in runs, each with its face mode.
 */
public abstract class HPRS implements GLRenderable {
	public final String name;
	protected final byte numVertexComponents, numColorComponents, numTexCoordComponents, numTexCoordComponents2;
	protected final boolean useNormal;
	protected final int vertexStride, vertexPointer = 0, normalPointer, colorPointer, texCoordPointer, texCoordPointer2;
	/** The face mode of each run of indices and the index each run ends at. */
	protected final List<Integer> faceModes = new ArrayList<>(), faceModeEndIndices = new ArrayList<>();
	protected short[] vData = new short[64];
	protected int[] iData = new int[16];
	protected int vLength, iLength;
	/** 3 while the data is another model's, 4 once end has run. */
	protected int vBuildMode, iBuildMode;
	/** How many indices are drawn; -1 for all. */
	public int renderLimit = -1;
	/** Set by end. */
	protected EGL<?> egl;

	public HPRS(String name, int faceMode, byte nVertexComps, boolean useNormal, byte nColorComps, byte nTexComps, byte nTexComps2) {
		this.name = name;
		faceModes.add(faceMode);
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

	/**
	 * Appends one vertex: vertexStride components in the order above.
	 */
	public void addVertex(short... components) {
		if (vLength + vertexStride > vData.length)
			vData = Arrays.copyOf(vData, Math.max(vData.length * 2, vLength + vertexStride));
		System.arraycopy(components, 0, vData, vLength, vertexStride);
		vLength += vertexStride;
	}

	public void addIndex(int index) {
		if (iLength == iData.length)
			iData = Arrays.copyOf(iData, iData.length * 2);
		iData[iLength++] = index;
	}

	/**
	 * Finishes building; the model can be drawn with this EGL from now on.
	 */
	public void end(EGL<?> egl) {
		if (vBuildMode != 3)
			vData = Arrays.copyOf(vData, vLength);
		if (iBuildMode != 3)
			iData = Arrays.copyOf(iData, iLength);
		faceModeEndIndices.add(iData.length);
		this.egl = egl;
		endImpl();
		vBuildMode = iBuildMode = 4;
	}

	/**
	 * Called by end, when vData and iData have their final length.
	 */
	protected abstract void endImpl();

	public GL getGL() {
		return egl.gl;
	}

	public abstract void requestVUpdate();

	public abstract void requestIUpdate();

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + name + ")";
	}
}
