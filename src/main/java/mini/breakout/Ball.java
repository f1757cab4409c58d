package mini.breakout;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * The ball: it waits on the paddle a moment, then flies off, bouncing off the walls, the top, the
 * bricks and the paddle, whose edges send it off at a slant.
 */
public class Ball extends MinEntity {
	static final double RADIUS = 6, SPEED = 5;
	/** The steepest slant off the paddle's edge, in radians from straight up. */
	static final double SLANT = Math.PI / 3;
	/** Steps the ball waits on the paddle when served. */
	static final int WAIT = 60;
	public double vx, vy;
	int wait;

	public Ball() {
		super(new V2D(432, Paddle.Y - Paddle.HEIGHT / 2 - RADIUS));
		setDepth(-1);
	}

	/** Puts the ball on the paddle, to fly off up and to the right when its wait is over. */
	void serve() {
		wait = WAIT;
		vx = SPEED * Math.sin(SLANT / 3);
		vy = -SPEED * Math.cos(SLANT / 3);
	}

	@Override
	public void step() {
		Breakout b = Breakout.me;
		Paddle p = b.paddle;
		if (wait > 0) {
			wait--;
			pos.set(p.pos.x(), Paddle.Y - Paddle.HEIGHT / 2 - RADIUS);
		}
		else {
			// Each axis on its own, so the ball turns back along the one that struck something
			pos.add(vx, 0);
			if (pos.x() < RADIUS || pos.x() > b.width() - RADIUS || strikesBrick()) {
				pos.add(-vx, 0);
				vx = -vx;
			}
			pos.add(0, vy);
			if (pos.y() < Breakout.TOP + RADIUS || strikesBrick()) {
				pos.add(0, -vy);
				vy = -vy;
			}
			else if (vy > 0 && Math.abs(pos.y() - Paddle.Y) < Paddle.HEIGHT / 2 + RADIUS
					&& Math.abs(pos.x() - p.pos.x()) < Paddle.WIDTH / 2 + RADIUS) {
				double a = SLANT * Calc.limit((pos.x() - p.pos.x()) / (Paddle.WIDTH / 2), -1, 1);
				vx = SPEED * Math.sin(a);
				vy = -SPEED * Math.cos(a);
			}
			else if (pos.y() > b.height() + RADIUS)
				b.lose();
		}
		super.step();
	}

	/** Whether the ball overlaps a brick; the first one it does is struck. */
	private boolean strikesBrick() {
		for (Brick k : Breakout.me.bricks)
			if (k.touches(pos.x(), pos.y())) {
				Breakout.me.hit(k);
				return true;
			}
		return false;
	}

	@Override
	public void render() {
		Breakout.me.ballSprite.render(0, pos.x(), pos.y());
	}
}
