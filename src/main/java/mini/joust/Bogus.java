package mini.joust;

import bogus.userInput.Input;

import fenlanix.Sound;

import java.awt.event.KeyEvent;

import owg.util.euclidian.V2D;

/** The player: Left/Right speed him up sideways, each press of A, S or D flaps. */
public class Bogus extends Rider {
	static final double MAX_SPEED = 3.5;

	Bogus() {
		super(new V2D(), Joust.me.bogusSprite, MAX_SPEED);
	}

	/** Puts him, at rest, at start. */
	void reset(V2D start) {
		pos.set(start);
		vx = vy = 0;
	}

	@Override
	public void step() {
		if (Input.checkKey(KeyEvent.VK_LEFT))
			push(-1);
		if (Input.checkKey(KeyEvent.VK_RIGHT))
			push(1);
		if (Input.checkFrameKey(KeyEvent.VK_A) || Input.checkFrameKey(KeyEvent.VK_S) || Input.checkFrameKey(KeyEvent.VK_D)) {
			Sound.playPitched("flap");
			flap();
		}
		super.step();
	}
}
