package mini.excavate;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL;

import owg.util.opengl.GLRenderable;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

/**
 * Models built in code for the whole world: the unit cube (0,0,0)-(1,1,1), each face textured 0..1,
 * and the dogg's walk cycle, one model per frame, in dogg units (2/7 of a cube), facing -y.
 */
public class Misc {
	public GLRenderable nwbCube;
	public GLRenderable[] doggFrames;
	public Misc() {
		HPRF cube = model("nwbCube");
		box(cube, 0, 0, 0, 1, 1, 1);
		cube.end(BogusCore.egl);
		nwbCube = cube;
		doggFrames = new GLRenderable[20];
		for (int i = 0; i < doggFrames.length; i++) {
			HPRF d = model("Dogg " + i);
			box(d, -0.6f, -1.2f, 1, 0.6f, 1.1f, 1.8f);
			box(d, -0.5f, -1.9f, 1.5f, 0.5f, -1, 2.4f);
			// Diagonal leg pairs swing opposite ways.
			float swing = 0.3f * (float)Math.sin(Math.PI * 2 * i / doggFrames.length);
			for (int leg = 0; leg < 4; leg++) {
				float x = (leg & 1) == 0 ? -0.45f : 0.15f, y = ((leg & 2) == 0 ? -1 : 0.6f) + ((leg == 0 || leg == 3) ? swing : -swing);
				box(d, x, y, 0, x + 0.3f, y + 0.3f, 1);
			}
			d.end(BogusCore.egl);
			doggFrames[i] = d;
		}
	}
	private static HPRF model(String name) {
		return BogusCore.egl.genModel(name, false, false, GL.GL_TRIANGLES, 3, false, 0, 2, 0);
	}
	/**
	 * Adds a box's six faces, counter-clockwise seen from outside: objects are drawn in the mirrored
	 * view (Player.render) with front faces culled (ChunkGrid.render).
	 */
	private static void box(HPRF m, float x0, float y0, float z0, float x1, float y1, float z1) {
		float[] lo = {x0, y0, z0}, hi = {x1, y1, z1};
		for (int a = 0; a < 3; a++)
			for (int s = 0; s < 2; s++) {
				// (u, v) spans the face with u x v pointing out of the box.
				int u = (a + 1 + s) % 3, v = (a + 2 - s) % 3;
				for (int k = 0; k < 4; k++) {
					float[] p = lo.clone();
					if (s == 0)
						p[a] = hi[a];
					if ((k & 1) != 0)
						p[u] = hi[u];
					if ((k & 2) != 0)
						p[v] = hi[v];
					m.addVertex(new VertexF(p, null, null, new float[] {k & 1, k >> 1}, null));
				}
				m.quad(false);
			}
	}
	public void dispose() {
		nwbCube.dispose(BogusCore.egl);
		for (GLRenderable d : doggFrames)
			d.dispose(BogusCore.egl);
	}
}
