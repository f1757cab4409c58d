package mini.joust;

import bogus.core.BogusCore;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;
import java.util.Random;

import mini.owg.Layer;
import mini.owg.OwgMinigame;

import owg.util.Calc;
import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * The jousting ground: one screen, wrapping from the left edge to the right, with a floor and a few
 * ledges. Bogus and three rivals fly about on their mounts; when Bogus and a rival touch, the
 * higher one unseats the other. All rivals unseated wins; Bogus unseated starts the joust over.
 */
public class Joust extends OwgMinigame {
	/** The width of the screen, across which the riders wrap. */
	static final double WIDTH = 864;
	/** The floor and the ledges, as {left, right, top}; the floor spans the whole width. */
	static final double[][] LEDGES = { { 0, WIDTH, 456 }, { 80, 280, 340 }, { 584, 784, 340 }, { 332, 532, 240 },
			{ 0, 180, 140 }, { 684, WIDTH, 140 } };
	/** Riders closer than this on both axes touch. */
	static final double REACH = 28;
	/** Riders whose heights differ by less than this are level: neither unseats the other. */
	static final double LEVEL = 4;

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Joust me;
	public Bogus bogus;
	Sprite bogusSprite, rivalSprite, ledgeSprite;
	final Random random = new Random();
	private TTFFontRenderer font;
	private boolean won;

	@Override
	protected void init2() {
		me = this;
		bogusSprite = new Sprite("bogus", Compass.SOUTH);
		rivalSprite = new Sprite("rival", Compass.SOUTH);
		ledgeSprite = new Sprite("ledge", Compass.NORTHWEST);
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x203050, false);
		// The ledges behind the riders, the count over them
		new Layer(list, 1, () -> {
			for (double[] l : LEDGES)
				ledgeSprite.render(0, l[0], l[2], (float) ((l[1] - l[0]) / ledgeSprite.texture.width), 1, 0);
		});
		new Layer(list, Layer.HUD, () -> font.render(BogusCore.egl, "RIVALS " + getNumIndividuals(Rival.class), 16, 12, Compass.NORTHWEST));
		bogus = new Bogus();
		startOver();
	}

	/** Bogus back at his start and the three rivals back at theirs, on the ledges. */
	void startOver() {
		bogus.reset(new V2D(WIDTH / 2, LEDGES[0][2]));
		for (Rival r : getAllIndividuals(Rival.class))
			r.unseat();
		new Rival(new V2D(180, LEDGES[1][2]), 200);
		new Rival(new V2D(684, LEDGES[2][2]), 260);
		new Rival(new V2D(432, LEDGES[3][2]), 320);
	}

	@Override
	public void step() {
		super.step();
		if (!isPaused() && !won)
			joust();
	}

	/** Each rival touching Bogus is unseated, or unseats him, by height; the last one out wins. */
	private void joust() {
		for (Rival r : getAllIndividuals(Rival.class)) {
			// Across the wrap, the shorter way round
			double dx = Calc.cyclic(bogus.pos.x() - r.pos.x() + WIDTH / 2, WIDTH) - WIDTH / 2, dy = bogus.pos.y() - r.pos.y();
			if (Math.abs(dx) >= REACH || Math.abs(dy) >= REACH)
				continue;
			if (dy <= -LEVEL) {
				Sound.playPitched("unseat");
				r.unseat();
			}
			else if (dy >= LEVEL) {
				Sound.playPitched("unseat");
				startOver();
				return;
			}
			else {
				// Level: they bounce apart
				bogus.vx = Math.copySign(Math.max(1, Math.abs(bogus.vx)), dx);
				r.vx = -Math.copySign(Math.max(1, Math.abs(r.vx)), dx);
			}
		}
		if (getNumIndividuals(Rival.class) == 0) {
			won = true;
			BogusCore.bogusCore.completeMinigame();
		}
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	@Override
	public void completed() {}
}
