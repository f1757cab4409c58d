package mini.drum.scene;

public class BobuckAppearScene {
	public BobuckAppearScene() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
