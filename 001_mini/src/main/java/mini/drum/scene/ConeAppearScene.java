package mini.drum.scene;

public class ConeAppearScene {
	public ConeAppearScene() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
