package mini.legs;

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

import world.Global;
import world.World;

/**
 * LEGS and ICELEGS, told apart by the world being played: Borgus, seen from the side, walks one
 * foot at a time from his couch to the right. In LEGS he picks up the coins on the floor, then a
 * foot at the shop door makes the purchase; in ICELEGS the floor is ice and a foot at the right
 * edge wins. ICELEGS takes its sprites and sounds from LEGS's folder.
 */
public class Legs extends OwgMinigame {
	/** The floor's top, where planted feet stand. */
	static final double FLOOR = 420;
	/** How far left and right a foot may go; on ice a foot at RIGHT wins. */
	static final double LEFT = 16, RIGHT = 848;
	/** The shop door's left side: a foot past it is at the door. */
	static final double DOOR = 790;
	/** Where the coins lie on the floor, between the couch and the door. */
	static final double[] COINS = {240, 360, 480, 600, 700};

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Legs me;
	/** Whether this is ICELEGS. */
	boolean ice;
	Borgus borgus;
	/** Coins still on the floor; none on ice. */
	int coinsLeft;
	/** Set when the world is won, so it is completed once. */
	boolean won;
	Sprite bodySprite, footSprite, coinSprite, couchSprite, doorSprite;
	private TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		ice = Global.currentWorld == World.ICELEGS;
		bodySprite = new Sprite("borgus", Compass.SOUTH);
		footSprite = new Sprite("foot", Compass.SOUTH);
		coinSprite = new Sprite("coin", Compass.SOUTH);
		couchSprite = new Sprite("couch", Compass.SOUTH);
		doorSprite = new Sprite("door", Compass.SOUTHWEST);
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.BLACK, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor =
				new ColorF(ice ? 0x607088 : 0xd8c8a0, false);
		new Layer(list, Layer.HUD, this::hud);
		new Room();
		if (!ice)
			for (double x : COINS)
				new Coin(new V2D(x, FLOOR));
		coinsLeft = ice ? 0 : COINS.length;
		borgus = new Borgus();
	}

	/** With no coin left, a foot at the shop door (on ice, at the right edge) wins. */
	void checkGoal(V2D foot) {
		if (!won && coinsLeft == 0 && foot.x() >= (ice ? RIGHT : DOOR)) {
			won = true;
			BogusCore.bogusCore.completeMinigame();
		}
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		if (!ice)
			font.render(BogusCore.egl, "COINS " + (COINS.length - coinsLeft) + "/" + COINS.length, 16, 12, Compass.NORTHWEST);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	@Override
	public void completed() {}
}
