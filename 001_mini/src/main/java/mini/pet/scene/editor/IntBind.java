package mini.pet.scene.editor;

public class IntBind implements Bindable<Integer> {
	public IntBind(int texture, int width, int height) { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public void bind() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public int width() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public int height() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public float xMult() { throw new UnsupportedOperationException("not written yet: [pet]"); }
	@Override public float yMult() { throw new UnsupportedOperationException("not written yet: [pet]"); }
}
