package mini.mail;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/** Bogus at the package (his feet at pos), showing his fist for PUNCH steps after each punch. */
public class Bogus extends MinEntity {
	static final int PUNCH = 6;
	private int punching;

	public Bogus(V2D pos) {
		super(pos);
	}

	void punch() {
		punching = PUNCH;
	}

	@Override
	public void step() {
		if (punching > 0)
			punching--;
		super.step();
	}

	@Override
	public void render() {
		Mail.me.bogusSprite.render(punching > 0 ? 1 : 0, pos.x(), pos.y());
	}
}
