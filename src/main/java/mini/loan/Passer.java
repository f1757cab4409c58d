package mini.loan;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * A passer-by, walking along the street at its own pace; out at one end, it comes back in at the
 * other. It buys one ice cream, and shows it once served.
 */
public class Passer extends MinEntity {
	/** Half its width and its height, which a click must land within. */
	static final double HALF = 16, HEIGHT = 48;
	/** Pixels a step, negative when it walks left. */
	final double speed;
	public boolean served;

	public Passer(double x, double speed) {
		super(new V2D(x, LoanGame.FRONT));
		this.speed = speed;
		setDepth(-LoanGame.FRONT);
	}

	@Override
	public void step() {
		pos.x(Calc.cyclic(pos.x() + speed, -HALF, LoanGame.LENGTH + HALF));
		super.step();
	}

	boolean covers(double x, double y) {
		return Math.abs(x - pos.x()) < HALF && y > pos.y() - HEIGHT && y < pos.y();
	}

	@Override
	public void render() {
		LoanGame.me.passerSprite.render(served ? 1 : 0, pos.x(), pos.y(), speed < 0 ? -1 : 1, 1, 0);
	}
}
