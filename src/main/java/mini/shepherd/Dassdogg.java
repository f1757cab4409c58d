package mini.shepherd;

import fenlanix.Sound;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * A Dassdogg of the flock. It wanders the field, taking a new way now and then, unless a verse has
 * calmed it; one that leaves the field is lost. Bogus carries it in a hand; put down in the pen it
 * stays there.
 */
public class Dassdogg extends MinEntity {
	public enum State {
		WANDERING, HELD, PENNED, LOST
	}

	/** Pixels a step while it wanders. */
	static final double SPEED = 0.3;
	/** Steps a verse keeps it still. */
	static final int CALM = 480;
	public State state = State.WANDERING;
	/** Steps of stillness left from a verse. */
	public int calm;
	/** Its way (a unit vector), and the steps until it takes a new one. */
	public V2D heading = new V2D();
	public int turn;

	public Dassdogg(V2D pos) {
		super(pos);
		Shepherd.me.registerIndividual(this);
		setDepth(-(int) pos.y());
	}

	@Override
	public void step() {
		if (state == State.WANDERING) {
			if (calm > 0)
				calm--;
			else {
				if (--turn <= 0) {
					heading = V2D.unitRandom();
					turn = 60 + (int) Calc.random(120);
				}
				pos.add(heading, SPEED);
				if (!Shepherd.me.field.contains(pos)) {
					state = State.LOST;
					Sound.playPitched("lost");
				}
			}
			setDepth(-(int) pos.y());
		}
		super.step();
	}

	/** Put down at p: penned if p is in the pen, else it wanders on from there. */
	void putDown(V2D p) {
		pos.set(p);
		state = Shepherd.me.field.inPen(p) ? State.PENNED : State.WANDERING;
		setDepth(-(int) pos.y());
	}

	@Override
	public void render() {
		// Frame 1 while a verse keeps it still
		if (state != State.LOST)
			Shepherd.me.dassdoggSprite.render(state == State.WANDERING && calm > 0 ? 1 : 0, pos.x(), pos.y(), heading.x() < 0 ? -1 : 1, 1, 0);
	}
}
