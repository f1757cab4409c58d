package mini.mail;

import bogus.core.BogusCore;
import bogus.core.CoreParams;

import fenlanix.Sprite;

import java.awt.Font;

import mini.mail.Truck.Kind;
import mini.owg.Layer;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Inside the mail truck: the packages come one at a time in front of Bogus, who punches them open
 * or rejects them (the rules are Truck's); the rest of the pile waits at the back.
 */
public class Mail extends OwgMinigame {
	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Mail me;
	public Truck truck;
	public Bogus bogus;
	public Sprite bogusSprite, packageSprite, contentsSprite;
	TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		truck = new Truck();
		bogusSprite = new Sprite("bogus", Compass.SOUTH);
		packageSprite = new Sprite("package", Compass.SOUTH);
		contentsSprite = new Sprite("contents", Compass.SOUTH);
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x30343c, false);
		new Layer(list, Layer.HUD, this::hud);
		bogus = new Bogus(new V2D(300, 420));
		new Parcel(new V2D(396, 420));
	}

	/** The mouse is the player's pointer here, so it shows. */
	@Override
	public CoreParams getCoreParams() {
		CoreParams p = super.getCoreParams();
		return new CoreParams(p.fps, p.sps, p.oneMeter, p.mouseDimension, p.preserveAspect, true);
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		// The packages behind the front one, stacked at the back of the truck
		for (int i = 1; i < truck.pile.size(); i++)
			packageSprite.render(0, 600 + (i - 1) % 6 * 40, 420 - (i - 1) / 6 * 30, .4f, .4f, 0);
		font.render(BogusCore.egl, new String[] {
				"BOGUS'S PACKAGES: " + truck.opened[Kind.BOGUS.ordinal()] + "/" + Kind.BOGUS.count,
				"DOGGS: " + truck.opened[Kind.DOGG.ordinal()] + "/" + Kind.DOGG.count,
				"IN THE TRUCK: " + truck.pile.size() }, 16, 12, Compass.NORTHWEST);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	@Override
	public void completed() {}
}
