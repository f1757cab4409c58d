package mini.boring;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/**
 * The player: while any key is held he walks right, until he reaches the door at the corridor's
 * end, which wins.
 */
public class Bogus extends MinEntity {
	static final double SPEED = 4;
	/** Where he stands at the door: his right side (16 from his middle) against it. */
	static final double END = Boring.LENGTH - 48 - 16;

	public Bogus() {
		super(new V2D(48, 243));
	}

	@Override
	public void step() {
		if (pos.x() < END && Input.checkAnyKey()) {
			pos.x(Math.min(END, pos.x() + SPEED));
			if (pos.x() == END)
				BogusCore.bogusCore.completeMinigame();
		}
		super.step();
	}

	@Override
	public void render() {
		Boring.me.bogusSprite.render(0, pos.x(), pos.y());
	}
}
