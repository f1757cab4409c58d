package mini.drum;

import owg.util.Calc;
import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;

/**
 * A building beside the road at depth z. It moves with the road toward +x and, past xstart+range,
 * goes back by range.
 */
public class Building extends ModelEntity {
	private final int xstart, range;

	public Building(int x, int z, int xstart, int range) {
		super(Drum.me.building, new V3D(x, 0, z));
		this.xstart = xstart;
		this.range = range;
		final float s = 18 + (float)Calc.random(4);
		setScale(new V3F(s, s*1.8f, s));
		// The model is a unit cube about its centre: its base stands on the road's ground.
		pos.y(432 - s*0.9);
	}

	@Override
	public void step() {
		pos.x(pos.x() + Drum.me.hud.getRoadSpeed());
		if ( pos.x() > xstart+range ) pos.x(pos.x() - range);
	}
}
