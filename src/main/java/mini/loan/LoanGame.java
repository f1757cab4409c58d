package mini.loan;

import bogus.core.BogusCore;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;

import mini.owg.Layer;
import mini.owg.OwgMinigame;

import owg.util.Calc;
import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * A street wider than the screen, seen from the side, the view following Bogus and his ice cream
 * cart among the passers-by. Each passer-by buys one ice cream; the rent made within the twelve
 * hours of the day wins, else the day starts over with no money.
 */
public class LoanGame extends OwgMinigame {
	/** The street's length: three screens. */
	static final int LENGTH = 2592;
	/** Where feet stand: Bogus and his cart along the shopfronts, the passers-by in front of them. */
	static final int BACK = 360, FRONT = 410;
	/** Steps an hour lasts, and the hours of the day. */
	static final int HOUR = 300, HOURS = 12;
	/** Dollars an ice cream sells for, and the rent. */
	static final int PRICE = 5, RENT = 50;
	/** Passers-by on the street. */
	static final int PASSERS = 15;

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static LoanGame me;
	public Camera2D camera;
	public Bogus bogus;
	public Passer[] passers = {};
	/** Dollars made today. */
	public int money;
	/** Steps since the day began. */
	public int time;
	/** Set once the rent is made, so the world is won once. */
	boolean over;
	Sprite bogusSprite, cartSprite, passerSprite;
	private TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		bogusSprite = new Sprite("bogus", Compass.SOUTH);
		cartSprite = new Sprite("cart", Compass.SOUTH);
		passerSprite = new Sprite("passer", Compass.SOUTH);
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		camera = new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true);
		camera.clearColor = new ColorF(0x5080c0, false);
		new Layer(list, Layer.HUD, this::hud);
		new Street();
		bogus = new Bogus();
		startDay();
	}

	/** The day begins: no money, the first hour, Bogus at the street's start and the passers-by afresh, none served. */
	void startDay() {
		for (Passer p : passers)
			p.destroy();
		// Spread along the street, every other one walking left, at three paces
		passers = new Passer[PASSERS];
		for (int i = 0; i < PASSERS; i++)
			passers[i] = new Passer((i + .5) * LENGTH / PASSERS, (i % 2 * 2 - 1) * (1 + i % 3 * .25));
		bogus.pos.x(Bogus.START);
		money = 0;
		time = 0;
	}

	/** Passer-by p buys an ice cream; the rent made wins. */
	void sell(Passer p) {
		p.served = true;
		money += PRICE;
		Sound.playPitched("sell");
		if (money >= RENT) {
			over = true;
			BogusCore.bogusCore.completeMinigame();
		}
	}

	/** The hour of the day, 1 to HOURS. */
	int hour() {
		return time / HOUR + 1;
	}

	@Override
	public void step() {
		super.step();
		if (!isPaused() && !over && ++time == HOURS * HOUR) {
			Sound.playPitched("rent due");
			startDay();
		}
		camera.pos.x(Calc.limit(bogus.pos.x() - width() / 2, 0, LENGTH - width()));
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		float x = (float) camera.pos.x();
		font.render(BogusCore.egl, "HOUR " + hour() + " OF " + HOURS, x + 16, 12, Compass.NORTHWEST);
		font.render(BogusCore.egl, "$" + money + "   RENT $" + RENT, x + width() - 16, 12, Compass.NORTHEAST);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	@Override
	public void completed() {}
}
