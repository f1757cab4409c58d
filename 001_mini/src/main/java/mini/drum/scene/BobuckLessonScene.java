package mini.drum.scene;

public class BobuckLessonScene {
	public BobuckLessonScene() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
