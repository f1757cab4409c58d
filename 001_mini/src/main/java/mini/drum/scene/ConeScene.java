package mini.drum.scene;

public class ConeScene {
	public ConeScene() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public static void addSign(int x) { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
