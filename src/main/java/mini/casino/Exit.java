package mini.casino;

import bogus.core.BogusCore;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/**
 * The way out, shown once the money is made: Bogus stepping on it wins the world.
 */
public class Exit extends MinEntity {
	private boolean left;

	public Exit(V2D pos) {
		super(pos.clone());
		// Under everyone
		setDepth(1000);
	}

	@Override
	public void step() {
		if (!left && !Casino.me.state.arrested && Casino.me.bogus.pos.distance(pos) < 24) {
			left = true;
			BogusCore.bogusCore.completeMinigame();
		}
		super.step();
	}

	@Override
	public void render() {
		Casino.me.exitSprite.render(0, pos.x(), pos.y());
	}
}
