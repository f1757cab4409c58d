package mini.hug;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/**
 * The stage's way out: Bogus reaching it leads to the next stage, or from the third wins.
 */
public class Exit extends MinEntity {
	public Exit(V2D pos) {
		super(pos);
		// Under everyone
		setDepth(1000);
	}

	@Override
	public void step() {
		V2D b = Hug.me.bogus.pos;
		// Bogus (32 x 48) overlapping the door (32 x 64)
		if (Hug.me.stage < Hug.STAGES.length && Math.abs(b.x() - pos.x()) < 32 && Math.abs(b.y() - pos.y()) < 56)
			Hug.me.nextStage();
		super.step();
	}

	@Override
	public void render() {
		Hug.me.exitSprite.render(0, pos.x(), pos.y());
	}
}
