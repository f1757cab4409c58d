package owg.util.opengl;

import com.jogamp.opengl.GL;

import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

/**
 * glBegin/glEnd in the style of the fixed pipeline, built on models: the vertices between them
 * become one model, drawn and freed at glEnd, or kept for the caller.
 */
public class ImmediateModeWrapper<GLT extends GL> {
	private final EGL3 egl;
	private HPRF model;
	private boolean keep;
	private int count;
	private float[] texCoord, normal;

	public ImmediateModeWrapper(EGL3 egl) {
		this.egl = egl;
	}

	/**
	 * Starts collecting vertices of the given layout. With keep, the returned model is drawn by
	 * its render after glEnd and freed by its dispose; otherwise glEnd draws and frees it.
	 */
	public GLRenderable glBegin(boolean keep, int glMode, int nVertexComps, boolean useNormal, int nColorComps, int nTexComps) {
		this.keep = keep;
		count = 0;
		texCoord = new float[nTexComps];
		normal = new float[] { 0, 0, 1 };
		model = egl.genModel("immediate", false, false, glMode, nVertexComps, useNormal, nColorComps, nTexComps, 0);
		return model;
	}

	public void glEnd() {
		model.end(egl);
		if (!keep) {
			model.render();
			model.dispose(egl);
		}
		model = null;
	}

	public void glTexCoord2f(float s, float t) {
		texCoord = new float[] { s, t };
	}

	public void glTexCoord2d(double s, double t) {
		glTexCoord2f((float) s, (float) t);
	}

	public void glVertex2f(float x, float y) {
		glVertex(new float[] { x, y });
	}

	public void glVertex2d(double x, double y) {
		glVertex2f((float) x, (float) y);
	}

	public void glVertex3f(float x, float y, float z) {
		glVertex(new float[] { x, y, z });
	}

	private void glVertex(float[] position) {
		model.addVertex(new VertexF(position, normal, null, texCoord, null));
		model.addIndex(count++);
	}
}
