/*
 * A sweat drop that drifts sideways at random and rises faster each step, its y speed growing by
 * 10%, until its timer of 10 plus a random amount runs out.
 */
package mini.drum;

import owg.util.Calc;
import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;

public class Sweat extends ModelEntity {
	private int time;
	
	public Sweat(V3D pos) {
		super(Drum.me.sweat, pos);
		spd.set(Calc.rangedRandom(0.01), 0.02+Calc.random(0.03), 0);
		setScale(new V3F(.25f,.25f,.25f));
		time = 10 + (int)Calc.random(6);
	}

	@Override
	public void step() {
		
		time --;
		spd.y(spd.y() * 1.1);
		super.step();
		
		if ( time <= 0 ) {
			destroy();
		}
		
	}
	
}
