package mini.casino;

import mini.owg.MinEntity;

import owg.util.euclidian.V2D;

/**
 * A slot machine. Pushed long enough it tips over, which is a crime, and pours out its coins.
 */
public class Slot extends MinEntity {
	/** Steps of pushing that tip a machine over. */
	static final int PUSH = 30;
	/** Coins in a machine: the eight hold 1720, just over the 1717 Bogus needs. */
	static final int COINS = 215;
	/** Coins poured per step once tipped. */
	static final int POUR = 5;
	/** Warning per step of pushing; the tip itself adds 1. */
	static final double PUSH_WARN = 0.01;
	private int pushed, coins = COINS;
	private float angle;
	public boolean tipped;

	public Slot(V2D pos) {
		super(pos);
		Casino.me.registerIndividual(this);
		setDepth(-(int) pos.y());
	}

	/** Whether a standing machine covers feet at (x, y). */
	boolean blocks(double x, double y) {
		return !tipped && Math.abs(x - pos.x()) < 20 + Bogus.FEET && y > pos.y() - 16 && y < pos.y() + 8;
	}

	/** One step of pushing, by Bogus moving dx sideways (0: up or down); he leans it his way. */
	void push(double dx) {
		State s = Casino.me.state;
		s.crime = true;
		s.increaseWarn(PUSH_WARN);
		// Angles in radians, counter-clockwise on the screen
		angle = (dx < 0 ? 1 : -1) * ++pushed * 0.01f;
		if (pushed >= PUSH) {
			tipped = true;
			angle = Math.signum(angle) * (float) Math.PI / 2;
			s.increaseWarn(1);
		}
	}

	@Override
	public void step() {
		for (int i = 0; tipped && coins > 0 && i < POUR; i++, coins--)
			Casino.me.state.increaseMoney();
		super.step();
	}

	@Override
	public void render() {
		Casino.me.slotSprite.render(0, pos.x(), pos.y(), 1, 1, angle);
	}
}
