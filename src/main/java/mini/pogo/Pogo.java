package mini.pogo;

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

import world.World;

/**
 * Borgus's air palace, seen from the side: Bogus bounces on his tie from platform to platform and
 * shatters Borgus's statues by landing on them. The last one shattered wins; "deathless" if he never
 * fell below the screen meanwhile.
 */
public class Pogo extends OwgMinigame {
	/**
	 * The platforms: centre x, top y and width. Bogus begins above the first; each next one up lies
	 * beside the one below, too high for a bounce without Up.
	 */
	private static final int[][] PLATFORMS = {
		{432, 460, 160}, {272, 390, 160}, {592, 390, 160}, {112, 280, 160}, {752, 280, 160}, {432, 170, 480}};
	/** Where the statues stand: x, and the top y of the platform under them. */
	private static final int[][] STATUES = {{272, 390}, {592, 390}, {272, 170}, {432, 170}, {592, 170}};

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Pogo me;
	public Bogus bogus;
	/** Falls below the screen in this play. */
	public int deaths;
	public Sprite bogusSprite, platformSprite, statueSprite;
	private TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		bogusSprite = new Sprite("bogus", Compass.SOUTH);
		platformSprite = new Sprite("platform", Compass.NORTH);
		statueSprite = new Sprite("statue", Compass.NORTH);
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x6090c8, false);
		new Layer(list, Layer.HUD, this::hud);
		for (int[] p : PLATFORMS)
			registerIndividual(new Platform(new V2D(p[0], p[1]), p[2]));
		for (int[] s : STATUES)
			registerIndividual(new Statue(new V2D(s[0], s[1] - Statue.HEIGHT)));
		bogus = new Bogus(new V2D(432, 400));
	}

	/** A statue was shattered: with none left, the world is won. */
	void shattered() {
		if (getNumIndividuals(Statue.class) > 0)
			return;
		if (deaths == 0)
			World.POGO.stats.set("deathless", 1);
		BogusCore.bogusCore.completeMinigame();
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		font.render(BogusCore.egl, "STATUES: " + getNumIndividuals(Statue.class), 16, 12, Compass.NORTHWEST);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	@Override
	public void completed() {}
}
