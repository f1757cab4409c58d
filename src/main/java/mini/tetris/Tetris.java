package mini.tetris;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import java.awt.Font;

import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Borgus's falling-block puzzle: the Well, ten cells wide and twenty high, played with the keys on
 * the Board; ten rows cleared win.
 */
public class Tetris extends OwgMinigame {
	/** Assigned in init2 and cleared in dispose2; the board reads it in between. */
	public static Tetris me;
	public Well well;
	public Sprite cellSprite, wellSprite;
	public TTFFontRenderer font;

	@Override
	protected void init2() {
		me = this;
		cellSprite = new Sprite("cell", Compass.NORTHWEST);
		wellSprite = new Sprite("well", Compass.NORTHWEST);
		font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
		new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true).clearColor = new ColorF(0x182038, false);
		well = new Well();
		// The well in the middle of the view
		new Board(new V2D((width() - Well.WIDTH * Board.CELL) / 2, (height() - Well.HEIGHT * Board.CELL) / 2));
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		font.dispose();
	}

	/** The board completes the world at the tenth row; nothing is left to do then. */
	@Override
	public void completed() {}
}
