package mini.pogo;

import bogus.userInput.Input;

import fenlanix.Sound;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * The player, on his tie as a pogo stick; pos is the tie's tip. Gravity pulls him down; landing
 * on a statue or platform bounces him up, higher while Up is held. Left/Right move him sideways.
 */
public class Bogus extends MinEntity {
	static final double GRAVITY = 0.4, SPEED = 4;
	/** Upward speed of a bounce, and of one with Up held: they rise about 60 and 150 px. */
	static final double BOUNCE = 7, HIGH = 11;
	/** Half the width of the tie's tip, which lands. */
	static final double FEET = 6;
	/** Where he begins, and begins again after a fall. */
	final V2D start;
	/** Vertical speed, downwards. */
	public double vy;
	private float facing = 1;

	public Bogus(V2D start) {
		super(start.clone());
		this.start = start;
		setDepth(-1);
	}

	@Override
	public void step() {
		double dx = 0, was = pos.y();
		if (Input.checkKey(KeyEvent.VK_LEFT)) dx -= SPEED;
		if (Input.checkKey(KeyEvent.VK_RIGHT)) dx += SPEED;
		if (dx != 0)
			facing = (float) Math.signum(dx);
		vy += GRAVITY;
		pos.set(Calc.limit(pos.x() + dx, 12, Pogo.me.width() - 12), was + vy);
		// A statue stands above its platform, so it is met first
		if (vy > 0 && !land(Statue.class, was) && !land(Platform.class, was) && pos.y() > Pogo.me.height() + 48) {
			Sound.playPitched("fall");
			Pogo.me.deaths++;
			pos.set(start);
			vy = 0;
		}
		super.step();
	}

	/** Lands on the first of the c whose top he passed since was, going down; false if none. */
	private boolean land(Class<? extends Platform> c, double was) {
		for (Platform p : Pogo.me.getAllIndividuals(c))
			if (was <= p.pos.y() && pos.y() >= p.pos.y() && Math.abs(pos.x() - p.pos.x()) < p.half + FEET) {
				pos.y(p.pos.y());
				vy = -(Input.checkKey(KeyEvent.VK_UP) ? HIGH : BOUNCE);
				p.landed();
				return true;
			}
		return false;
	}

	@Override
	public void render() {
		Pogo.me.bogusSprite.render(0, pos.x(), pos.y(), facing, 1, 0);
	}
}
