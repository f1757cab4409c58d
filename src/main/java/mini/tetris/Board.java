package mini.tetris;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;

/**
 * Plays Tetris.me.well with the keys and draws it, with pos at its top left: the falling piece moves
 * down a row every FALL steps (FAST while Down is held). Ten rows cleared win.
 */
public class Board extends MinEntity {
	/** Steps between two rows of falling, and while Down is held. */
	static final int FALL = 30, FAST = 3;
	/** Rows cleared that win. */
	public static final int WIN = 10;
	/** The side of a cell, in pixels. */
	static final int CELL = 22;
	private int wait;
	private boolean won;

	public Board(V2D pos) {
		super(pos);
	}

	@Override
	public void step() {
		Well well = Tetris.me.well;
		if (!won) {
			if (Input.checkFrameKey(KeyEvent.VK_LEFT))
				well.move(-1, 0);
			if (Input.checkFrameKey(KeyEvent.VK_RIGHT))
				well.move(1, 0);
			if (Input.checkFrameKey(KeyEvent.VK_Z))
				well.turn(-1);
			if (Input.checkFrameKey(KeyEvent.VK_X))
				well.turn(1);
			if (Input.checkFrameKey(KeyEvent.VK_C)) {
				well.drop();
				wait = 0;
			}
			else if (++wait >= (Input.checkKey(KeyEvent.VK_DOWN) ? FAST : FALL)) {
				well.fall();
				wait = 0;
			}
			if (well.rows >= WIN) {
				won = true;
				BogusCore.bogusCore.completeMinigame();
			}
		}
		super.step();
	}

	@Override
	public void render() {
		Tetris t = Tetris.me;
		Well well = t.well;
		t.wellSprite.render(0, pos.x(), pos.y());
		for (int r = 0; r < Well.HEIGHT; r++)
			for (int c = 0; c < Well.WIDTH; c++)
				if (well.cells[r][c] != 0)
					t.cellSprite.render(well.cells[r][c] - 1, pos.x() + c * CELL, pos.y() + r * CELL);
		drawPiece(well.kind, well.piece, pos.x() + well.x * CELL, pos.y() + well.y * CELL);
		// Beside the well: the next piece, and the rows cleared
		float x = (float) pos.x() + (Well.WIDTH + 1) * CELL, y = (float) pos.y();
		t.font.render(BogusCore.egl, "NEXT", x, y, Compass.NORTHWEST);
		drawPiece(well.next, Well.PIECES[well.next], x, y + 2 * CELL);
		t.font.render(BogusCore.egl, "ROWS " + well.rows + "/" + WIN, x, y + 8 * CELL, Compass.NORTHWEST);
	}

	/** A piece of the kind whose cells' x, y in its box are the last eight numbers of cells, with its box's top left at (bx, by). */
	private static void drawPiece(int kind, int[] cells, double bx, double by) {
		for (int i = cells.length - 8; i < cells.length; i += 2)
			Tetris.me.cellSprite.render(kind, bx + cells[i] * CELL, by + cells[i + 1] * CELL);
	}
}
