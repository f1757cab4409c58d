package mini.karaoke.intro;

public class BorgusFace extends Face {
	public BorgusFace() { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
	public void setThrownProgress(float progress) { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
}
