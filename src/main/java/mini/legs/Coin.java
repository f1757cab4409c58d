package mini.legs;

import fenlanix.Sound;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/** A coin on the floor of LEGS: a foot that touches it picks it up. */
public class Coin extends MinEntity {
	/** How near a foot must come to touch it: the foot and coin sprites overlap. */
	static final double TOUCH = 22;

	public Coin(V2D pos) {
		super(pos);
		setDepth(10);
	}

	@Override
	public void step() {
		for (V2D f : Legs.me.borgus.feet)
			if (f.distance(pos) < TOUCH) {
				Legs.me.coinsLeft--;
				Sound.playPitched("coin");
				destroy();
				return;
			}
		super.step();
	}

	@Override
	public void render() {
		Legs.me.coinSprite.render(0, pos.x(), pos.y());
	}
}
