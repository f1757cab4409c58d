package loc.dmv;

public class Meat {
	public enum Pose { NEUTRAL, CAMERA, POINT }
	public Meat() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	public void meat(int x, Pose pose, String display) { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	public void flashEnding() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
