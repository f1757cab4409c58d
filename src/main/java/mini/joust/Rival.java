package mini.joust;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * A rival knight, flying on his own: he turns towards Bogus, and now and then flaps when he is
 * below his cruising height.
 */
public class Rival extends Rider {
	static final double MAX_SPEED = 1.5;
	/** The most steps between two of his flaps. */
	static final int FLAP_WAIT = 30;
	/** The height he flaps back up to. */
	private final double cruise;
	private int wait;

	Rival(V2D pos, double cruise) {
		super(pos, Joust.me.rivalSprite, MAX_SPEED);
		this.cruise = cruise;
		Joust.me.registerIndividual(this);
	}

	/** Out of the joust. */
	void unseat() {
		Joust.me.unregisterIndividual(this);
		destroy();
	}

	@Override
	public void step() {
		Bogus b = Joust.me.bogus;
		push(Calc.cyclic(b.pos.x() - pos.x(), Joust.WIDTH) < Joust.WIDTH / 2 ? 1 : -1);
		if (--wait <= 0 && pos.y() > cruise) {
			flap();
			wait = 1 + Joust.me.random.nextInt(FLAP_WAIT);
		}
		super.step();
	}
}
