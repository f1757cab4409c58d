package mini.hug;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import java.awt.Font;

import mini.owg.Layer;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Three stages seen from above, one screen each: Bogus asks the Borguses for hugs on his way to the
 * exit. A Borgus that said yes may be hugged; touching one that said no again starts the stage over.
 * The third stage's exit wins.
 */
public class Hug extends OwgMinigame {
	/** Each stage's Borguses: x, y and the answer (1 yes, 0 no). Those of the first stand off the way. */
	static final int[][][] STAGES = {
		{{260, 90, 1}, {440, 400, 1}, {620, 90, 1}},
		{{432, 100, 0}, {432, 243, 1}, {432, 386, 0}},
		{{300, 100, 0}, {300, 243, 0}, {300, 386, 1}, {580, 150, 0}, {580, 336, 1}},
	};
	/** Where Bogus starts each stage. */
	static final V2D START = new V2D(48, 243);

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Hug me;
	/** The stage played, from 0; STAGES.length once the last exit is reached. */
	public int stage;
	public Bogus bogus;
	public Borgus[] borguses = {};
	Sprite bogusSprite, borgusSprite, bubbleSprite, exitSprite;
	TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		bogusSprite = new Sprite("bogus");
		borgusSprite = new Sprite("borgus");
		bubbleSprite = new Sprite("bubble");
		exitSprite = new Sprite("exit");
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 16), ColorF.BLACK, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x90c070, false);
		new Layer(list, Layer.HUD, this::hud);
		bogus = new Bogus();
		new Exit(new V2D(832, 243));
		startStage();
	}

	/** Sets the stage up afresh: its Borguses, not yet asked, and Bogus at the start. */
	public void startStage() {
		for (Borgus b : borguses)
			b.destroy();
		int[][] s = STAGES[stage];
		borguses = new Borgus[s.length];
		for (int i = 0; i < s.length; i++)
			borguses[i] = new Borgus(new V2D(s[i][0], s[i][1]), s[i][2] == 1);
		bogus.pos.set(START);
	}

	/** Bogus is at the exit: the next stage, or after the third the world is won. */
	void nextStage() {
		if (++stage < STAGES.length)
			startStage();
		else
			BogusCore.bogusCore.completeMinigame();
	}

	@Override
	public void completed() {}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		font.render(BogusCore.egl, "STAGE " + (stage + 1), 432, 8, Compass.NORTH);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}
}
