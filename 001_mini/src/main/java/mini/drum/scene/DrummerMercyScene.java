package mini.drum.scene;

public class DrummerMercyScene {
	public DrummerMercyScene() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
