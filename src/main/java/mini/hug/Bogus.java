package mini.hug;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;
import mini.payment.Payment;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * The player, walked by the arrow keys. Borguses stop him; walking into one touches it, once for
 * each time he comes into contact.
 */
public class Bogus extends MinEntity {
	static final double SPEED = 4;
	/** The Borgus he is in contact with, if any. */
	private Borgus touching;

	public Bogus() {
		super(Hug.START.clone());
	}

	@Override
	public void step() {
		V2D d = Payment.unitVectorFromKeyInput(KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_DOWN)
				.multiply(SPEED);
		// Each axis on its own, so he slides along a Borgus
		Borgus x = move(d.x(), 0), y = move(0, d.y()), was = touching;
		touching = x != null ? x : y;
		if (touching != null && touching != was)
			touching.touch();
		setDepth(-(int) pos.y());
		super.step();
	}

	/** Moves by (dx, dy) unless a Borgus is in the way, which is returned. */
	private Borgus move(double dx, double dy) {
		if (dx == 0 && dy == 0)
			return null;
		double x = Calc.limit(pos.x() + dx, 16, 848), y = Calc.limit(pos.y() + dy, 24, 462);
		for (Borgus b : Hug.me.borguses)
			if (b.blocks(x, y))
				return b;
		pos.set(x, y);
		return null;
	}

	@Override
	public void render() {
		Hug.me.bogusSprite.render(0, pos.x(), pos.y());
	}
}
