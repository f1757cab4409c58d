package mini.pet.scene.editor;

import owg.util.opengl.Tex;

public class TexBind implements Bindable<Tex> {
	public TexBind(Tex tex) { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public void bind() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public int width() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public int height() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public float xMult() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public float yMult() { throw new UnsupportedOperationException("not written yet: [pet]"); }
}
