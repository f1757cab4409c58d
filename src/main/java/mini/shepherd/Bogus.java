package mini.shepherd;

import bogus.userInput.Input;

import fenlanix.Sound;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;
import mini.payment.Payment;
import mini.shepherd.Dassdogg.State;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * The shepherd. WASD walks him over the field; the left and right mouse buttons work his left and
 * right hands, each holding one Dassdogg; R recites a verse that calms the Dassdoggs near him.
 */
public class Bogus extends MinEntity {
	static final double SPEED = 4;
	/** How far from his feet a hand reaches a Dassdogg. */
	static final double REACH = 64;
	/** How near a Dassdogg a click must land to take it. */
	static final double CLICK = 24;
	/** How far a verse is heard. */
	static final double VERSE = 160;
	/** The mouse buttons of his left and right hands. */
	static final int[] BUTTONS = { 1, 3 };
	/** The Dassdogg in each hand (0 left, 1 right), or null. */
	public final Dassdogg[] hands = new Dassdogg[2];
	private float facing = 1;

	public Bogus(V2D pos) {
		super(pos);
	}

	@Override
	public void step() {
		V2D d = Payment.unitVectorFromKeyInput(KeyEvent.VK_D, KeyEvent.VK_W, KeyEvent.VK_A, KeyEvent.VK_S).multiply(SPEED);
		pos.set(Calc.limit(pos.x() + d.x(), Field.LEFT, Field.RIGHT), Calc.limit(pos.y() + d.y(), Field.TOP, Field.BOTTOM));
		if (d.x() != 0)
			facing = Math.signum((float) d.x());
		setDepth(-(int) pos.y());
		for (int h = 0; h < 2; h++) {
			if (Input.checkFrameButton(BUTTONS[h]))
				click(h, Input.mouseX, Input.mouseY);
			// Held at his sides, over him
			if (hands[h] != null) {
				hands[h].pos.set(pos.x() + (h * 2 - 1) * 20, pos.y() - 16);
				hands[h].setDepth(getDepth() - 1);
			}
		}
		if (Input.checkFrameKey(KeyEvent.VK_R))
			recite();
		super.step();
	}

	/**
	 * Hand h clicked at (x, y): a full hand puts its Dassdogg down at his feet; an empty one takes a
	 * wandering Dassdogg near the click and within his reach.
	 */
	void click(int h, double x, double y) {
		if (hands[h] != null) {
			hands[h].putDown(pos);
			hands[h] = null;
			return;
		}
		V2D at = new V2D(x, y);
		for (Dassdogg d : Shepherd.me.getAllIndividuals(Dassdogg.class))
			if (d.state == State.WANDERING && d.pos.distance(at) < CLICK && d.pos.distance(pos) < REACH) {
				d.state = State.HELD;
				hands[h] = d;
				return;
			}
	}

	/** The wandering Dassdoggs within hearing stand still for a while. */
	void recite() {
		Sound.playPitched("verse");
		for (Dassdogg d : Shepherd.me.getAllIndividuals(Dassdogg.class))
			if (d.state == State.WANDERING && d.pos.distance(pos) < VERSE)
				d.calm = Dassdogg.CALM;
	}

	@Override
	public void render() {
		Shepherd.me.bogusSprite.render(0, pos.x(), pos.y(), facing, 1, 0);
	}
}
