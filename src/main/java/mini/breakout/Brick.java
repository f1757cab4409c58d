package mini.breakout;

import bogus.core.BogusCore;

import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;

/** A brick bearing one letter; pos is its centre. */
public class Brick extends MinEntity {
	static final double WIDTH = 80, HEIGHT = 20;
	public final char letter;

	public Brick(V2D pos, char letter) {
		super(pos);
		this.letter = letter;
	}

	/** Whether a ball at (x, y) overlaps this brick. */
	boolean touches(double x, double y) {
		return Math.abs(x - pos.x()) < WIDTH / 2 + Ball.RADIUS && Math.abs(y - pos.y()) < HEIGHT / 2 + Ball.RADIUS;
	}

	@Override
	public void render() {
		Breakout.me.brickSprite.render(0, pos.x(), pos.y());
		Breakout.me.font.render(BogusCore.egl, String.valueOf(letter), (float) pos.x(), (float) pos.y(), Compass.CENTER);
	}
}
