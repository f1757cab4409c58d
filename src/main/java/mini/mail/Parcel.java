package mini.mail;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Sound;

import java.awt.event.MouseEvent;

import mini.mail.Truck.Kind;
import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.Tex;

/**
 * The package in front of Bogus (its bottom middle at pos). With the mouse over it, its label
 * shows, a left tap has Bogus punch it and a right click rejects it. Once open it shows what it
 * held for SHOW steps, then the next one comes.
 */
public class Parcel extends MinEntity {
	static final int SHOW = 30;
	private int shown;

	public Parcel(V2D pos) {
		super(pos);
	}

	/** Whether (x, y) lies on the package. */
	boolean covers(int x, int y) {
		Tex t = Mail.me.packageSprite.texture;
		return Math.abs(x - pos.x()) < t.width / 2 && y > pos.y() - t.height && y < pos.y();
	}

	@Override
	public void step() {
		Truck t = Mail.me.truck;
		if (t.open) {
			if (++shown >= SHOW) {
				shown = 0;
				t.next();
			}
		}
		else if (t.front() != null && covers(Input.mouseX, Input.mouseY)) {
			if (Input.checkFrameButton(MouseEvent.BUTTON1)) {
				Mail.me.bogus.punch();
				Sound.playPitched(t.punch() ? "open" : "punch");
			}
			else if (Input.checkFrameButton(MouseEvent.BUTTON3)) {
				Sound.playPitched("reject");
				t.next();
			}
		}
		super.step();
	}

	@Override
	public void render() {
		Truck t = Mail.me.truck;
		Kind k = t.front();
		if (k == null)
			return;
		float y = (float) pos.y() - 80;
		if (t.open) {
			Mail.me.contentsSprite.render(k.ordinal(), pos.x(), pos.y());
			Mail.me.font.render(BogusCore.egl, k.held, (float) pos.x(), y, Compass.SOUTH);
		}
		else {
			// It leans the other way at each punch, further each time
			Mail.me.packageSprite.render(0, pos.x(), pos.y(), 1, 1, (t.punches % 2 * 2 - 1) * t.punches * 0.1f);
			if (covers(Input.mouseX, Input.mouseY))
				Mail.me.font.render(BogusCore.egl, k.label, (float) pos.x(), y, Compass.SOUTH);
		}
	}
}
