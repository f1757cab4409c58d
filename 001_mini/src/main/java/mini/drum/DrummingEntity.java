package mini.drum;

public class DrummingEntity {
	public Object RUN, REST;
	public double x, y, ystart, z, zspeed, hspeed, angle;
	public DrummingEntity() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void hit(int note) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setDefaultRest(Object animation, int frames) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setDrumVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setSweating(boolean sweating) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void setVisible(boolean visible) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void animate(Object animation) { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void battlePrepare() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public void undie() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
