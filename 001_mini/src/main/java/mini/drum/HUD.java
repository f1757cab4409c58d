package mini.drum;

public class HUD {
	public float whiteOver;
	public HUD() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setDisplayIcons(boolean display) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setMusicVolume(double volume) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setInputType(InputType type) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setTarget(DrummingEntity target) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setPerformSongEvents(boolean perform) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setRoadSpeedMultiplier(double multiplier) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void clearAllMessages() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
