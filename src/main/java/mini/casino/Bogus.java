package mini.casino;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;
import mini.payment.Payment;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * The player. He walks in through the door up to start, then WASD walks him; walking into a
 * standing slot machine pushes it.
 */
public class Bogus extends MinEntity {
	static final double SPEED = 4;
	/** Half the width of his feet, which machines block. */
	static final double FEET = 12;
	/** Where he comes in, and where the exit appears. */
	public final V2D start;
	private float facing = 1;

	public Bogus(V2D start) {
		super(start.clone().add(0, 80));
		this.start = start;
	}

	@Override
	public void step() {
		State s = Casino.me.state;
		if (s.disablePlayerMovement) {
			// Walks in until he stands at start; then he is the player's
			if (!s.arrested && pos.y(Math.max(start.y(), pos.y() - SPEED)).y() == start.y())
				s.disablePlayerMovement = false;
		}
		else {
			V2D d = Payment.unitVectorFromKeyInput(KeyEvent.VK_D, KeyEvent.VK_W, KeyEvent.VK_A, KeyEvent.VK_S).multiply(SPEED);
			// Each axis on its own, so he slides along a machine
			move(d.x(), 0);
			move(0, d.y());
			if (d.x() != 0)
				facing = Math.signum((float) d.x());
		}
		setDepth(-(int) pos.y());
		super.step();
	}

	/** Moves by (dx, dy) unless a standing machine is in the way; that one is pushed instead. */
	private void move(double dx, double dy) {
		if (dx == 0 && dy == 0)
			return;
		double x = Calc.limit(pos.x() + dx, 16, 848), y = Calc.limit(pos.y() + dy, 110, 476);
		for (Slot m : Casino.me.getAllIndividuals(Slot.class))
			if (m.blocks(x, y)) {
				if (!Casino.me.state.disablePlayerInteraction)
					m.push(dx);
				return;
			}
		pos.set(x, y);
	}

	@Override
	public void render() {
		Casino.me.bogusSprite.render(0, pos.x(), pos.y(), facing, 1, 0);
	}
}
