package mini.casino;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import java.awt.Font;

import mini.owg.Layer;
import mini.owg.OwgEntity2D;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * The casino floor: Bogus walks in at the door and tips the slot machines, whose coins make the
 * money; each tip is a crime that raises the warning meter, which cools down slowly between crimes.
 */
public class Casino extends OwgMinigame {
	/** The warning at which Bogus is arrested; one tip raises it by one. */
	public static double WARNING_MAX = 3;
	/** Warning lost per step without a crime. */
	static final double COOL_DOWN = 1 / 240d;

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Casino me;
	public State state;
	public Bogus bogus;
	public Sprite bogusSprite, slotSprite, exitSprite;
	private TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		state = new State();
		bogusSprite = new Sprite("bogus", Compass.SOUTH);
		slotSprite = new Sprite("slot", Compass.SOUTH);
		exitSprite = new Sprite("exit");
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x501018, false);
		new Layer(list, Layer.HUD, this::hud);
		// Two rows of four machines, clear of the door
		for (int i = 0; i < 8; i++)
			new Slot(new V2D(192 + i % 4 * 160, 200 + i / 4 * 130));
		bogus = new Bogus(new V2D(432, 440));
	}

	@Override
	public void step() {
		state.crime = false;
		super.step();
		if (!state.crime && !isPaused())
			state.decreaseWarn(COOL_DOWN);
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		font.render(BogusCore.egl, "$" + state.money, 16, 12, Compass.NORTHWEST);
		font.render(BogusCore.egl, state.arrested ? "BUSTED!" : "WARNING", 848, 12, Compass.NORTHEAST);
		// The meter under the word, filling red towards the arrest
		BogusCore.egl.setColor(ColorF.DKGRAY);
		OwgEntity2D.drawTexture(null, 0, new V2D(648, 40), 0, 0, 200, 12, 0);
		BogusCore.egl.setColor(ColorF.RED);
		OwgEntity2D.drawTexture(null, 0, new V2D(648, 40), 0, 0, 200 * Math.min(1, state.warn / WARNING_MAX), 12, 0);
		BogusCore.egl.setColor(ColorF.WHITE);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	@Override
	public void completed() {}
}
