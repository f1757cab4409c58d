package mini.shepherd;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Sprite;

import java.awt.Font;
import java.awt.event.KeyEvent;

import mini.owg.Layer;
import mini.owg.OwgEntity2D;
import mini.owg.OwgMinigame;
import mini.shepherd.Dassdogg.State;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.World;

/**
 * A field seen from above, with a pen, and Bogus's flock of Dassdoggs wandering over it. He carries
 * them into the pen one in each hand; the day ends when every one is penned or lost.
 */
public class Shepherd extends OwgMinigame {
	/** Dassdoggs in the flock. */
	static final int FLOCK = 6;

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Shepherd me;
	public Field field;
	public Bogus bogus;
	public Sprite bogusSprite, dassdoggSprite, fieldSprite, penSprite;
	/** Whether the objectives show; O turns them on and off. */
	public boolean objectives;
	/** Set once the day has ended, so it ends once. */
	boolean over;
	private TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		bogusSprite = new Sprite("bogus", Compass.SOUTH);
		dassdoggSprite = new Sprite("dassdogg");
		fieldSprite = new Sprite("field");
		penSprite = new Sprite("pen");
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x203010, false);
		new Layer(list, Layer.HUD, this::hud);
		field = new Field();
		// The flock in a ring in the middle of the field, Bogus between it and the pen on the left
		for (int i = 0; i < FLOCK; i++)
			new Dassdogg(new V2D(500, 243).add(V2D.NEG_Y.clone().rotate(i * 2 * Math.PI / FLOCK).multiply(70)));
		bogus = new Bogus(new V2D(300, 243));
	}

	@Override
	public void step() {
		super.step();
		if (!isPaused()) {
			if (Input.checkFrameKey(KeyEvent.VK_O))
				objectives = !objectives;
			judge();
		}
	}

	/** Ends the day once every Dassdogg is penned or lost: "good" when none was lost, "terrible" when all were. */
	void judge() {
		int lost = count(State.LOST);
		if (over || count(State.PENNED) + lost < FLOCK)
			return;
		over = true;
		if (lost == 0)
			World.SHEPHERD.stats.set("good", 1);
		if (lost == FLOCK)
			World.SHEPHERD.stats.set("terrible", 1);
		BogusCore.bogusCore.completeMinigame();
	}

	/** The Dassdoggs in state s. */
	int count(State s) {
		int n = 0;
		for (Dassdogg d : getAllIndividuals(Dassdogg.class))
			if (d.state == s)
				n++;
		return n;
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		font.render(BogusCore.egl, "Penned " + count(State.PENNED) + "/" + FLOCK + "   Lost " + count(State.LOST), 16, 12, Compass.NORTHWEST);
		if (objectives) {
			BogusCore.egl.setColor(new ColorF(ColorF.BLACK, .75f));
			OwgEntity2D.drawTexture(null, 0, new V2D(432, 243), .5, .5, 320, 120, 0);
			BogusCore.egl.setColor(ColorF.WHITE);
			font.render(BogusCore.egl, "OBJECTIVES\n\nPen the flock.\nLose none.", 432, 243, Compass.CENTER);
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
