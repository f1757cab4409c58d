package mini.drum.scene;

public class PreTrafficScene {
	public PreTrafficScene() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
