/*
 * Interactive character viewer: number and letter keys pick a look, A toggles angel wings and M
 * replays the entrance. Each pick runs in phases: 1 eases the scale toward a wide, flat shape
 * until alarm 0 fires, then 2 eases back to (1, 1), flashes the change sprite and applies the
 * pick. Input is read only in phase 0, so only one change runs at a time.
 */
package zulu.megan;

import java.awt.event.KeyEvent;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.Entity;
import fenlanix.Shake;
import fenlanix.Sprite;

import owg.util.Calc;
import owg.util.opengl.ColorF;

public class Megan extends Entity {

	private final Look arrow = new Look("arrow");
	private final Look shrug = new Look("shrug");
	private final Look read = new Look("read");
	private final Look crux = new Look("crux");
	private final Look decomp = new Look("decomp");
	private final Look normal = new Look("normal");
	private final Look yay = new Look("yay");
	private final Look decap = new Look("decap");
	private final Look ponder = new Look("ponder");
	private final Look shock = new Look("shock");
	private final Look car = new Look("car", -15);
	private final Look crash = new Look("crash", -15);
	private final Look wave = new Look("wave");
	private final Look donate = new Look("donate");
	private final Look dying = new Look("dying");
	private final Look dead = new Look("dead");
	private final Look form = new Look("form");
	
	private final Sprite wings = new Sprite("angel");
	private final Sprite change = new Sprite("change");
	
	/**
	 * getKey maps each index to a key; form must stay last, because form() selects command.length
	 * - 1.
	 */
	private final Look[] command = {normal, yay, decap, ponder, shock, car, crash, donate, dead, dying, wave, crux, decomp, shrug, read, arrow, form};
	/**
	 * Index 10 and up read keyboard[index - 10]; with 17 looks, Q through U are used, so E picks
	 * index 12, decomp.
	 */
	private final int[] keyboard = {KeyEvent.VK_Q, KeyEvent.VK_W, KeyEvent.VK_E, KeyEvent.VK_R, KeyEvent.VK_T, KeyEvent.VK_Y, KeyEvent.VK_U, KeyEvent.VK_I, KeyEvent.VK_O, KeyEvent.VK_P};
	
	/**
	 * Rises by 0.08 per step and wraps below 3, so frames 0 to 2 repeat every 37.5 steps.
	 */
	private double image = 0;
	private int selected;
	private boolean angel = false;
	/**
	 * multiplier scales the whole figure toward 1; form() resets it to 0, so the figure grows back
	 * in from nothing.
	 */
	private double xsc = 1, ysc = 1, goalXsc = 1, goalYsc = 1, goalSpd = 1, multiplier;
	private boolean cVis = false;
	/**
	 * Each step sets cImg to cImg*1.25+0.2: 0.2, 0.45, 0.76, 1.15, 1.64, then 2.25 hides it,
	 * giving change frames 0 then 1.
	 */
	private double cImg = 0;
	private Shake s = new Shake(0.1D);
	
	private Change myChange = null;
	private int changePhase = 0;
	
	private final double scale = 0.35d;
	
	public Megan() {
		super(432, 243, 2);
		form();
	}
	
	public void form() {
		// Shows the form look during the entrance and applies Change(1), yay, when it ends; alarm
		// 1 later sets look 0.
		selected = command.length - 1;
		multiplier = 0;
		changePhase = 1;
		goal(2, 0.5d, 4);
		begin(new Change(1));
		// Overrides the 20 steps set by begin, so the entrance squash is shorter.
		alarm[0] = 10;
		alarm[1] = 60;
	}
	
	public void goal(final double xsc, final double ysc, final double spd) {
		goalXsc = xsc;
		goalYsc = ysc;
		goalSpd = spd;
	}
	
	public void change() {
		if (myChange != null) {
			final int id = myChange.id;
			if (id != -1) selected = id;
			if (myChange.invertAngel) angel = !angel;
		}
		myChange = null;
		changePhase = 0;
	}
	
	public void begin(final Change c) {
		myChange = c;
		changePhase = 1;
		goal(2, 0.5d, 4);
		alarm[0] = 20;
	}
	
	@Override
	public void alarmEvent(final int i) {
		if (i == 0) {
			changePhase = 2;
			goal(1, 1, 2);
		}
		else {
			selected = 0;
		}
	}
	
	public int getKey(final int i) {
		if (i < 10) return KeyEvent.VK_0 + i;
		return keyboard[i - 10];
	}
	
	@Override
	public void step() {
		multiplier = Calc.approachDiv(multiplier, 1d, 6d);
		if (changePhase == 0) {
			for (int i = 0; i < command.length; i++) {
				// The phase check ignores later keys in the same step once one change begins;
				// holding Control also toggles the wings.
				if (changePhase == 0 && Input.checkFrameKey(getKey(i))) {
					begin(new Change(i, Input.checkKey(KeyEvent.VK_CONTROL)));
				}
			}
			if (Input.checkFrameKey(KeyEvent.VK_A)  && changePhase == 0) {
				begin(new Change(true));
			}
			if (Input.checkFrameKey(KeyEvent.VK_M) && changePhase == 0) {
				form();
			}
		}
		image += 0.08d;
		while (image >= 3) {
			image -= 3;
		}
		xsc = Calc.approachDiv(xsc, goalXsc, goalSpd);
		ysc = Calc.approachDiv(ysc, goalYsc, goalSpd);
		if (cVis) {
			cImg *= 1.25d;
			cImg += 0.2d;
			if (cImg >= 2) {
				cVis = false;
				cImg = 0;
			}
		}
		if (changePhase == 2) {
			
			// Distance in scale space to the goal: below 0.03 the change sprite starts, below 0.01
			// the look swaps and phase 0 resumes.
			final double dist = Calc.dist(xsc, ysc, goalXsc, goalYsc);
			if (!cVis && dist < 0.03d) {
				cVis = true;
				cImg = 0;
			}
			if (dist < 0.01d) {
				change();
			}
		}
		alarmStep();
	}
	
	public void render(final Sprite sprite, final double img, final double shiftY) {
		// shiftY is multiplied by yscale, so the offsets of car and crash shrink with the figure.
		sprite.render((int)img, x + s.x, y + s.y + shiftY * yscale, xscale, yscale, 0, ColorF.WHITE);
	}
	
	public void render(final Sprite sprite, final double img) {
		render(sprite, img, 0);
	}
	
	public void render(final Sprite sprite) {
		render(sprite, image);
	}
	
	public void render(final Look look) {
		render(look.sprite, image, look.shiftY);
	}
	
	@Override
	public void render() {
		BogusCore.egl.setColor(ColorF.LTGRAY);
		Shape.drawRectangle(0, 0, 1000, 1000);
		final Look look = command[selected];
		xscale = (float)(xsc * scale * multiplier);
		yscale = (float)(ysc * scale * multiplier);
		if (angel) {
			// The wings are drawn before the look, so they sit behind it and share its shiftY.
			render(wings, image, look.shiftY);
		}
		render(look);
		if (cVis) render(change, cImg);
	}
	
	private class Look {
		public Sprite sprite;
		public double shiftY;
		public Look(final String sprite, final double shiftY) {
			this.sprite = new Sprite(sprite);
			this.shiftY = shiftY;
		}
		public Look(final String sprite) {
			this(sprite, 0);
		}
	}
	
	/**
	 * A pending switch: an id of -1 keeps the current look, and invertAngel toggles the wings when
	 * the switch is applied.
	 */
	private class Change {
		public boolean invertAngel = false;
		public int id = -1;
		public Change(int id) {
			this(id, false);
		}
		public Change(boolean angel) {
			this(-1, angel);
		}
		public Change(int id, boolean angel) {
			this.id = id;
			invertAngel = angel;
		}
	}

}
