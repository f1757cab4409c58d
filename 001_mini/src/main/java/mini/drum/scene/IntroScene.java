package mini.drum.scene;

public class IntroScene {
	public IntroScene() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
