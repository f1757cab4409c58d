package mini.tetris;

import java.util.Arrays;
import java.util.Random;

/**
 * The well and its falling piece, with no drawing and no keys. Row 0 is the top; a cell holds 0
 * when empty, else the kind + 1 of the piece that landed there.
 */
public class Well {
	public static final int WIDTH = 10, HEIGHT = 20;
	/**
	 * The seven pieces (I, O, T, S, Z, J, L): the side of the square box each turns in, then the
	 * x, y of its four cells in that box.
	 */
	static final int[][] PIECES = {
		{4, 0, 1, 1, 1, 2, 1, 3, 1},
		{2, 0, 0, 1, 0, 0, 1, 1, 1},
		{3, 1, 0, 0, 1, 1, 1, 2, 1},
		{3, 1, 0, 2, 0, 0, 1, 1, 1},
		{3, 0, 0, 1, 0, 1, 1, 2, 1},
		{3, 0, 0, 0, 1, 1, 1, 2, 1},
		{3, 2, 0, 0, 1, 1, 1, 2, 1},
	};
	public final int[][] cells = new int[HEIGHT][WIDTH];
	private final Random random = new Random();
	/** The falling piece's kind, the kind that comes after it, and the top left of its box in the well. */
	public int kind, next, x, y;
	/** The x, y of the falling piece's four cells in its box. */
	public int[] piece;
	/** Rows cleared since the well was last emptied. */
	public int rows;

	public Well() {
		next = random.nextInt(PIECES.length);
		spawn();
	}

	/**
	 * The next piece comes in at the top, in the middle, and another is drawn to follow it. If it
	 * overlaps a cell, the well is emptied and the count starts over.
	 */
	public void spawn() {
		kind = next;
		next = random.nextInt(PIECES.length);
		piece = Arrays.copyOfRange(PIECES[kind], 1, 9);
		x = (WIDTH - PIECES[kind][0]) / 2;
		y = 0;
		if (!fits(piece, x, y)) {
			for (int[] row : cells)
				Arrays.fill(row, 0);
			rows = 0;
		}
	}

	/** Whether the cells c of a box whose top left is (bx, by) all lie inside the well, on empty cells. */
	private boolean fits(int[] c, int bx, int by) {
		for (int i = 0; i < 8; i += 2) {
			int cx = bx + c[i], cy = by + c[i + 1];
			if (cx < 0 || cx >= WIDTH || cy < 0 || cy >= HEIGHT || cells[cy][cx] != 0)
				return false;
		}
		return true;
	}

	/** Moves the piece by (dx, dy) cells if it fits there; returns whether it moved. */
	public boolean move(int dx, int dy) {
		if (!fits(piece, x + dx, y + dy))
			return false;
		x += dx;
		y += dy;
		return true;
	}

	/** Turns the piece a quarter in its box, right (dir 1, clockwise) or left (-1), if it fits; returns whether it turned. */
	public boolean turn(int dir) {
		int n = PIECES[kind][0] - 1;
		int[] t = new int[8];
		for (int i = 0; i < 8; i += 2) {
			t[i] = dir > 0 ? n - piece[i + 1] : piece[i + 1];
			t[i + 1] = dir > 0 ? piece[i] : n - piece[i];
		}
		if (!fits(t, x, y))
			return false;
		piece = t;
		return true;
	}

	/** One row down; a piece that can't fall lands. */
	public void fall() {
		if (!move(0, 1))
			land();
	}

	/** Straight down to where the piece lands, and lands. */
	public void drop() {
		while (move(0, 1));
		land();
	}

	/** The piece stays; each full row clears and the rows above move down; then the next piece comes. */
	private void land() {
		for (int i = 0; i < 8; i += 2)
			cells[y + piece[i + 1]][x + piece[i]] = kind + 1;
		for (int r = 0; r < HEIGHT; r++)
			if (Arrays.stream(cells[r]).allMatch(c -> c != 0)) {
				System.arraycopy(cells, 0, cells, 1, r);
				cells[0] = new int[WIDTH];
				rows++;
			}
		spawn();
	}
}
