package mini.excavate;

import owg.util.opengl.GLRenderable;

public class Misc {
	public GLRenderable nwbCube;
	public GLRenderable[] doggFrames;
	public Misc() { throw new UnsupportedOperationException("not written yet: [excavate]"); }
	public void dispose() { throw new UnsupportedOperationException("not written yet: [excavate]"); }
}
