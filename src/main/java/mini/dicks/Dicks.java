package mini.dicks;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import com.jogamp.opengl.GL3;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;
import java.util.List;

import mini.owg.Layer;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ImmediateModeWrapper;
import owg.util.opengl.TTFFontRenderer;

/**
 * Whittlin': Bogus cuts sculptures out of the plank in the middle of the screen (see Plank) and a
 * left click on a citizen walking past below gives the one in his hand away. Five gifts win.
 */
public class Dicks extends OwgMinigame {
	/** The gifts that win. */
	static final int GIFTS = 5;
	/** Steps between two citizens. */
	static final int SPAWN = 150;
	/** The colour of cuts and sculptures. */
	static final ColorF WOOD = new ColorF(0x603010, false);

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Dicks me;
	Sprite plankSprite, bogusSprite, citizenSprite;
	private TTFFontRenderer font;
	/** The sculpture in Bogus's hand, its points around its middle; null while his hands are empty. */
	List<V2D> held;
	/** Sculptures given so far. */
	int given;
	private int spawn;
	/** Whether the last citizen came from the left; they take turns. */
	private boolean fromLeft;

	@Override
	protected void init2() {
		me = this;
		plankSprite = new Sprite("plank");
		bogusSprite = new Sprite("bogus", Compass.SOUTH);
		citizenSprite = new Sprite("citizen", Compass.SOUTH);
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x4a6a5a, false);
		new Layer(list, Layer.HUD, this::hud);
		new Plank();
		new Bogus();
	}

	@Override
	public void step() {
		if (!isPaused()) {
			// A click on a citizen with empty arms takes the sculpture; he walks off with it
			if (Input.checkFrameButton(1))
				for (Citizen c : getAllIndividuals(Citizen.class))
					if (held != null && c.sculpture == null && c.under(Input.mouseX, Input.mouseY)) {
						c.sculpture = held;
						held = null;
						Sound.playPitched("give");
						if (++given == GIFTS)
							BogusCore.bogusCore.completeMinigame();
					}
			if (--spawn <= 0) {
				spawn = SPAWN;
				new Citizen(fromLeft = !fromLeft);
			}
		}
		super.step();
	}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		font.render(BogusCore.egl, "GIFTS " + given + "/" + GIFTS, 16, 12, Compass.NORTHWEST);
	}

	/** Draws the points, scaled by s and moved by at, as a strip or loop (GL_LINE_STRIP, GL_LINE_LOOP) of wood. */
	static void line(List<V2D> points, int mode, V2D at, double s) {
		BogusCore.egl.disableTexture();
		BogusCore.egl.setLineWidth(3);
		BogusCore.egl.setColor(WOOD);
		ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
		im.glBegin(false, mode, 2, false, 0, 0);
		for (V2D p : points)
			im.glVertex2d(at.x() + p.x() * s, at.y() + p.y() * s);
		im.glEnd();
		BogusCore.egl.setLineWidth(1);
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
