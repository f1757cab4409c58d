package mini.loan;

import bogus.userInput.Input;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * The ice cream man. D and A walk him right and left along the street, pushing his cart before
 * him; a left click on a passer-by within his reach sells it an ice cream.
 */
public class Bogus extends MinEntity {
	static final double SPEED = 4;
	/** How far from him a passer-by may be to buy. */
	static final double REACH = 96;
	/** Where he starts the day, and how near the street's ends he walks. */
	static final double START = 200, EDGE = 64;
	private float facing = 1;

	public Bogus() {
		super(new V2D(START, LoanGame.BACK));
		setDepth(-LoanGame.BACK);
	}

	@Override
	public void step() {
		int d = (Input.checkKey(KeyEvent.VK_D) ? 1 : 0) - (Input.checkKey(KeyEvent.VK_A) ? 1 : 0);
		if (d != 0) {
			pos.x(Calc.limit(pos.x() + d * SPEED, EDGE, LoanGame.LENGTH - EDGE));
			facing = d;
		}
		// The mouse is on the screen; the street under it lies the view's offset further
		if (Input.checkFrameButton(1))
			click(Input.mouseX + LoanGame.me.camera.pos.x(), Input.mouseY);
		super.step();
	}

	/** A click at (x, y) on the street: the first passer-by there within reach and not yet served buys. */
	void click(double x, double y) {
		LoanGame g = LoanGame.me;
		if (g.over)
			return;
		for (Passer p : g.passers)
			if (!p.served && p.covers(x, y) && Math.abs(p.pos.x() - pos.x()) < REACH) {
				g.sell(p);
				return;
			}
	}

	@Override
	public void render() {
		LoanGame.me.bogusSprite.render(0, pos.x(), pos.y(), facing, 1, 0);
		LoanGame.me.cartSprite.render(0, pos.x() + facing * 40, pos.y());
	}
}
