package mini.pogo;

import fenlanix.Sound;

import owg.util.euclidian.V2D;

/** One of Borgus's statues, at pos its top centre: landed on, it shatters. */
public class Statue extends Platform {
	static final int HEIGHT = 40;

	public Statue(V2D top) {
		super(top, 24);
	}

	@Override
	void landed() {
		Sound.playPitched("shatter");
		destroy();
		Pogo.me.unregisterIndividual(this);
		Pogo.me.shattered();
	}

	@Override
	public void render() {
		Pogo.me.statueSprite.render(0, pos.x(), pos.y());
	}
}
