package mini.joust;

import fenlanix.Sprite;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * A knight on a flying mount: gravity pulls him down, a flap lifts him, a push speeds him up
 * sideways; he wraps from one edge of the screen to the other, and the floor and ledges hold him.
 */
public abstract class Rider extends MinEntity {
	static final double GRAVITY = 0.15, MAX_FALL = 5;
	/** Upward speed a flap adds, and the most he rises at. */
	static final double FLAP = 3, MAX_RISE = 4;
	/** Sideways speed a push adds per step. */
	static final double PUSH = 0.15;
	/** Where his head meets the top of the screen. */
	static final double CEILING = 32;
	/** The fastest he goes sideways. */
	private final double maxSpeed;
	private final Sprite sprite;
	/** Speed per step; pos is where his mount's feet are. */
	double vx, vy;
	private float facing = 1;

	Rider(V2D pos, Sprite sprite, double maxSpeed) {
		super(pos);
		this.sprite = sprite;
		this.maxSpeed = maxSpeed;
	}

	void flap() {
		vy = Math.max(-MAX_RISE, vy - FLAP);
	}

	/** Speeds him up sideways, towards dir (-1 or 1). */
	void push(double dir) {
		vx = Calc.limit(vx + dir * PUSH, -maxSpeed, maxSpeed);
		facing = (float) dir;
	}

	@Override
	public void step() {
		vy = Math.min(MAX_FALL, vy + GRAVITY);
		double y = pos.y() + vy;
		pos.x(Calc.cyclic(pos.x() + vx, Joust.WIDTH));
		if (y < CEILING) {
			y = CEILING;
			vy = 0;
		}
		// Falling past the top of a ledge under him, he lands on it
		for (double[] l : Joust.LEDGES)
			if (vy >= 0 && pos.y() <= l[2] && y >= l[2] && pos.x() >= l[0] && pos.x() <= l[1]) {
				y = l[2];
				vy = 0;
			}
		pos.y(y);
		super.step();
	}

	@Override
	public void render() {
		// Near an edge he shows on the other side too
		sprite.render(0, pos.x(), pos.y(), facing, 1, 0);
		sprite.render(0, pos.x() + (pos.x() < Joust.WIDTH / 2 ? Joust.WIDTH : -Joust.WIDTH), pos.y(), facing, 1, 0);
	}
}
