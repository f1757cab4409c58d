package mini.pogo;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/** A floating platform of the palace, at pos its top centre. Bogus lands on it from above only. */
public class Platform extends MinEntity {
	/** Half the width. */
	final double half;

	public Platform(V2D top, double width) {
		super(top);
		half = width / 2;
	}

	/** Bogus has landed on it. */
	void landed() {}

	@Override
	public void render() {
		Pogo.me.platformSprite.render(0, pos.x(), pos.y(), (float) (half * 2 / Pogo.me.platformSprite.texture.width), 1, 0);
	}
}
