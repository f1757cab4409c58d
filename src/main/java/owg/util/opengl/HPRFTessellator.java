package owg.util.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.glu.GLUtessellatorCallbackAdapter;

import java.util.function.Function;

import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

/**
 * Builds a triangle model from what a GLU tessellator puts out. Give gluTessVertex a VertexF as
 * data; the model takes its position (3), normal, colour (4) and texture coordinates (2). Register
 * the edge flag callback too: GLU then puts out only separate triangles, which the model keeps.
 */
public class HPRFTessellator extends GLUtessellatorCallbackAdapter {
	private final EGL3 egl;
	private final HPRF model;
	private int vertices;

	public HPRFTessellator(EGL3 egl) {
		this.egl = egl;
		model = egl.genModel("tessellation", false, false, GL.GL_TRIANGLES, 3, true, 4, 2, 0);
	}

	@Override
	public void vertex(Object data) {
		model.addVertex((VertexF) data);
		model.addIndex(vertices++);
	}

	/**
	 * Makes a vertex where edges cross, weighting the parts of the up to four vertices.
	 */
	@Override
	public void combine(double[] coords, Object[] data, float[] weight, Object[] outData) {
		outData[0] = new VertexF(new float[] { (float) coords[0], (float) coords[1], (float) coords[2] }, mix(data, weight, v -> v.normal),
				mix(data, weight, v -> v.color), mix(data, weight, v -> v.texCoord), mix(data, weight, v -> v.texCoord2));
	}

	private static float[] mix(Object[] data, float[] weight, Function<VertexF, float[]> part) {
		float[] first = part.apply((VertexF) data[0]);
		if (first == null)
			return null;
		float[] out = new float[first.length];
		for (int k = 0; k < data.length && data[k] != null; k++)
			for (int i = 0; i < out.length; i++)
				out[i] += weight[k] * part.apply((VertexF) data[k])[i];
		return out;
	}

	@Override
	public void error(int errnum) {
		System.err.println("Tessellation error: " + egl.getGLU().gluErrorString(errnum));
	}

	/**
	 * Finishes the model; call after gluTessEndPolygon.
	 */
	public HPRF endAndGetModel() {
		model.end(egl);
		return model;
	}
}
