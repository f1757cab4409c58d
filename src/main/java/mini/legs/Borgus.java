package mini.legs;

import static bogus.core.BogusCore.egl;

import bogus.userInput.Input;

import fenlanix.Sound;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;
import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * Borgus, walked one foot at a time: the arrow keys move the lifted foot, which stays within
 * REACH of the planted one and above the floor; Space puts it down and lifts the other. The body
 * is drawn between the feet. On ice the planted foot slides away from the lifted one, and feet
 * apart beyond REACH make him fall and start over.
 */
public class Borgus extends MinEntity {
	/** How far a foot may be from the other: a leg's reach. */
	static final double REACH = 120;
	/** The lifted foot's move per step, and on ice the planted foot's slide per step. */
	static final double SPEED = 4, SLIDE = 0.5;
	/** Where the planted foot starts, the lifted one GAP to its right. */
	static final double START = 140, GAP = 40;
	/** The hips' height above the feet. */
	static final double HIP = 64;
	private static final ColorF TROUSERS = new ColorF(0x304070, false);

	/** Both feet, at their soles; feet[lifted] is the one the arrow keys move. */
	final V2D[] feet = {new V2D(), new V2D()};
	int lifted;

	public Borgus() {
		super(new V2D());
		startOver();
	}

	/** Both feet on the floor by the couch, the back one planted. */
	void startOver() {
		feet[0].set(START, Legs.FLOOR);
		feet[1].set(START + GAP, Legs.FLOOR);
		lifted = 1;
	}

	/** Moves the lifted foot by (dx, dy), kept on the screen, above the floor and within REACH of the planted foot. */
	void move(double dx, double dy) {
		V2D f = feet[lifted], p = feet[1 - lifted];
		f.set(Calc.limit(f.x() + dx, Legs.LEFT, Legs.RIGHT), Math.min(f.y() + dy, Legs.FLOOR));
		double d = f.distance(p);
		if (d > REACH)
			f.sub(p).multiply(REACH / d).add(p);
	}

	/** Puts the lifted foot down on the floor and lifts the other. */
	void switchFoot() {
		feet[lifted].y(Legs.FLOOR);
		lifted = 1 - lifted;
	}

	/** One step of the planted foot sliding on ice, away from the lifted one; apart beyond REACH, Borgus falls and starts over. */
	void slide() {
		V2D p = feet[1 - lifted];
		p.x(Calc.limit(p.x() + Math.signum(p.x() - feet[lifted].x()) * SLIDE, Legs.LEFT, Legs.RIGHT));
		if (p.distance(feet[lifted]) > REACH) {
			Sound.playPitched("fall");
			startOver();
		}
	}

	@Override
	public void step() {
		move(SPEED * (key(KeyEvent.VK_RIGHT) - key(KeyEvent.VK_LEFT)), SPEED * (key(KeyEvent.VK_DOWN) - key(KeyEvent.VK_UP)));
		if (Input.checkFrameKey(KeyEvent.VK_SPACE))
			switchFoot();
		if (Legs.me.ice)
			slide();
		for (V2D f : feet)
			Legs.me.checkGoal(f);
		super.step();
	}

	private static int key(int code) {
		return Input.checkKey(code) ? 1 : 0;
	}

	@Override
	public void render() {
		V2D hip = feet[0].clone().add(feet[1]).multiply(0.5).add(0, -HIP);
		egl.setColor(TROUSERS);
		for (V2D f : feet) {
			V2D d = f.clone().sub(hip);
			OwgEntity2D.drawTexture(null, 0, hip, 0, 0.5, d.distance(V2D.ZERO), 12, Math.atan2(-d.y(), d.x()));
		}
		egl.setColor(ColorF.WHITE);
		Legs.me.bodySprite.render(0, hip.x(), hip.y() + 6);
		for (int i = 0; i < 2; i++)
			Legs.me.footSprite.render(i == lifted ? 1 : 0, feet[i].x(), feet[i].y());
	}
}
