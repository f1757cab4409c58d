package mini.scene;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.userInput.Input;

import java.awt.Font;
import java.awt.event.MouseEvent;

import mini.owg.Layer;
import mini.owg.OwgEntity2D;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * A world of one scene played with the left button: a click on a thing in it (Thing) runs what the
 * thing does, which answers with a line of text, shown at the foot of the screen. Once the world
 * calls end, the clicks stop and the world is won when the line shown has had READ steps to be read.
 */
public abstract class Scene extends OwgMinigame {
	/** Steps from end to the world won: three seconds. */
	static final int READ = 90;
	/** The band under the scene that holds the line. */
	static final int BAND = 420;
	private final ColorF ground;
	private TTFFontRenderer font;
	/** The line shown: the last answer. */
	public String line;
	/** Steps left until the world is won, from end on; -1 before. */
	public int ending = -1;

	/** A scene on the ground colour (0xRRGGBB), showing line until the first click. */
	protected Scene(int ground, String line) {
		this.ground = new ColorF(ground, false);
		this.line = line;
	}

	@Override
	protected void init2() {
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 18), 2.2f, ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = ground;
		new Layer(list, Layer.HUD, this::hud);
	}

	/** The mouse is the player's pointer here, so it shows. */
	@Override
	public CoreParams getCoreParams() {
		CoreParams p = super.getCoreParams();
		return new CoreParams(p.fps, p.sps, p.oneMeter, p.mouseDimension, p.preserveAspect, true);
	}

	/** The world is won once the line now shown has been read; no click counts from now on. */
	protected void end() {
		ending = READ;
	}

	/** A left click goes to the thing under the pointer drawn on top: of those it covers, the last made. */
	@Override
	public void step() {
		super.step();
		if (isPaused())
			return;
		if (ending < 0 && Input.checkFrameButton(MouseEvent.BUTTON1)) {
			Thing top = null;
			for (Thing t : getAllIndividuals(Thing.class))
				if (t.covers(Input.mouseX, Input.mouseY))
					top = t;
			if (top != null)
				top.use.run();
		}
		else if (ending > 0 && --ending == 0)
			BogusCore.bogusCore.completeMinigame();
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		BogusCore.egl.setColor(ColorF.BLACK);
		OwgEntity2D.drawTexture(null, 0, new V2D(0, BAND), 0, 0, width(), height() - BAND, 0);
		BogusCore.egl.setColor(ColorF.WHITE);
		font.render(BogusCore.egl, line, width() / 2, (BAND + height()) / 2, Compass.CENTER);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		font.dispose();
	}

	@Override
	public void completed() {}
}
