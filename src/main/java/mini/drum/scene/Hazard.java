package mini.drum.scene;

import java.util.ArrayList;

import mini.drum.Drum;
import mini.drum.DrummingEntity;
import mini.drum.ModelEntity;

import owg.util.euclidian.V3D;
import owg.util.opengl.ObjModel;

/**
 * Something low moving along x at Bogus: he must be off the ground when it passes him. The
 * Drummer jumps it by himself.
 */
class Hazard extends ModelEntity {
	static final ArrayList<Hazard> all = new ArrayList<>();
	private final Scene scene;
	private boolean passed;
	private int after = 120;

	Hazard(Scene scene, ObjModel model, V3D pos, double speed) {
		super(model, pos);
		this.scene = scene;
		spd.x(speed);
		all.add(this);
	}

	/** Whether e is below the given height above its ground. */
	static boolean low(DrummingEntity e, double height) {
		return e.ystart - e.y < height*e.scale;
	}

	static void clear() {
		for ( Hazard h : all ) h.destroy();
		all.clear();
	}

	@Override
	public void step() {
		final DrummingEntity b = Drum.me.bogus, dr = Drum.me.drummer;
		final double from = pos.x();
		super.step();
		if ( !passed && (from - b.x)*(pos.x() - b.x) <= 0 ) {
			passed = true;
			scene.crossed(low(b, 0.8));
		}
		if ( (dr.x - pos.x())*spd.x() > 0 && Math.abs(dr.x - pos.x()) < 4*dr.scale ) dr.jump();
		if ( passed && --after <= 0 ) {
			destroy();
			all.remove(this);
		}
	}
}
