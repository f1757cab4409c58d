package mini.tetris;

import static bogus.core.Running.gl;
import static bogus.core.Running.press;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/**
 * FASONG in the running program, played with the keys fed to Input (the test deals the pieces);
 * the rules of the well on a Well alone.
 */
class TetrisTest {
	private static final int I = 0, O = 1, T = 2;
	private static byte[] kept;

	/** The program's own save is kept aside: winning writes it. */
	@BeforeAll
	static void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(World.TETRIS);
		Running.await(() -> Tetris.me != null && gl(() -> BogusCore.getMinigame() == Tetris.me), 120000);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads FASONG afresh, not yet won. */
	private static Tetris tetris() throws Exception {
		Tetris t = Running.load(World.TETRIS, Tetris.class);
		World.TETRIS.stats.set(Medal.COMPLETION, 0);
		return t;
	}

	/** A key pressed for one step and let go. On the GL thread. */
	private static void tap(int code) {
		press(code, true);
		step();
		press(code, false);
		step();
	}

	/**
	 * The piece of the kind comes next; with the keys it is turned (X for each turn right, Z for
	 * each left), moved until its leftmost cell is in the column, and dropped (C). On the GL thread.
	 */
	private static void play(Well w, int kind, int turns, int column) {
		w.next = kind;
		w.spawn();
		for (int i = 0; i < Math.abs(turns); i++)
			tap(turns > 0 ? KeyEvent.VK_X : KeyEvent.VK_Z);
		for (int i = 0; i < Well.WIDTH && left(w) != column; i++)
			tap(left(w) > column ? KeyEvent.VK_LEFT : KeyEvent.VK_RIGHT);
		assertEquals(column, left(w));
		tap(KeyEvent.VK_C);
	}

	private static int left(Well w) {
		return w.x + Math.min(Math.min(w.piece[0], w.piece[2]), Math.min(w.piece[4], w.piece[6]));
	}

	private static long filled(Well w) {
		return Arrays.stream(w.cells).flatMapToInt(Arrays::stream).filter(c -> c != 0).count();
	}

	@Test
	void keysClearRowsToTheTenthAndTheMap() throws Exception {
		Tetris t = tetris();
		gl(() -> {
			Well w = t.well;
			// Two flat I and an O fill the bottom row, which clears; the O's top falls into it
			play(w, I, 0, 0);
			play(w, I, 0, 4);
			assertEquals(0, w.rows);
			play(w, O, 0, 8);
			assertEquals(1, w.rows);
			assertEquals(2, filled(w));
			assertEquals(O + 1, w.cells[19][8]);
			// Two more flat I clear it again
			play(w, I, 0, 0);
			play(w, I, 0, 4);
			assertEquals(2, w.rows);
			assertEquals(0, filled(w));
			// Upright I in each column, turned either way, clear four rows at a time
			for (int i = 0; i < 2 * Well.WIDTH; i++)
				play(w, I, i % 2 == 0 ? 1 : -1, i % Well.WIDTH);
			assertEquals(10, w.rows);
		});
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.TETRIS.stats.get(Medal.COMPLETION));
	}

	@Test
	void aMoveOrTurnAgainstTheWallOrACellIsRefused() {
		Well w = new Well();
		// An upright I against the left wall can't lie flat either way
		w.next = I;
		w.spawn();
		assertTrue(w.turn(1));
		while (w.move(-1, 0));
		int[] upright = w.piece.clone();
		assertFalse(w.turn(-1));
		assertFalse(w.turn(1));
		assertFalse(w.move(-1, 0));
		assertArrayEquals(upright, w.piece);
		// A T whose turn or move would overlap a cell stays where it is
		w.next = T;
		w.spawn();
		int[] flat = w.piece.clone();
		w.cells[2][4] = 1;
		w.cells[1][6] = 1;
		assertFalse(w.turn(1));
		assertFalse(w.turn(-1));
		assertFalse(w.move(1, 0));
		assertArrayEquals(flat, w.piece);
		assertEquals(3, w.x);
		w.cells[2][4] = 0;
		assertTrue(w.turn(1));
	}

	@Test
	void fullRowsClearAndTheRowsAboveFall() {
		Well w = new Well();
		// Rows 17 and 19 full but for column 9, where an upright I lands over rows 16 to 19
		for (int c = 0; c < 9; c++)
			w.cells[19][c] = w.cells[17][c] = 1;
		w.cells[18][0] = 5;
		w.cells[16][3] = 6;
		w.cells[15][4] = 7;
		w.next = I;
		w.spawn();
		w.turn(1);
		while (w.move(1, 0));
		w.drop();
		assertEquals(2, w.rows);
		// What lay above, the row between included, moved down past the cleared rows
		assertEquals(5, w.cells[19][0]);
		assertEquals(I + 1, w.cells[19][9]);
		assertEquals(6, w.cells[18][3]);
		assertEquals(I + 1, w.cells[18][9]);
		assertEquals(7, w.cells[17][4]);
		assertEquals(5, filled(w));
	}

	@Test
	void aNewPieceOverlappingAtTheTopEmptiesTheWell() {
		Well w = new Well();
		w.rows = 7;
		// A column up to row 4: an O lands on it at rows 2 and 3, and the next comes in above it
		for (int r = 4; r < Well.HEIGHT; r++)
			w.cells[r][4] = 1;
		w.next = O;
		w.spawn();
		w.next = O;
		w.drop();
		assertEquals(7, w.rows);
		assertEquals(20, filled(w));
		// The next lands at rows 0 and 1, so the one after overlaps it: the well empties
		w.next = O;
		w.drop();
		assertEquals(0, w.rows);
		assertEquals(0, filled(w));
		assertEquals(O, w.kind);
		assertEquals(0, w.y);
	}

	@Test
	void theTenthRowWinsThoughRowsClearTwoAtOnce() throws Exception {
		Tetris t = tetris();
		gl(() -> {
			Well w = t.well;
			// The ninth row does not win
			w.rows = 8;
			for (int c = 0; c < 9; c++)
				w.cells[19][c] = 1;
			play(w, I, 1, 9);
			for (int i = 0; i < 60; i++)
				step();
			assertEquals(9, w.rows);
			assertSame(t, BogusCore.getMinigame());
			// Rows 18 and 19 full but for column 8 (the I's rest holds 9): the next I makes eleven
			for (int c = 0; c < 8; c++)
				w.cells[19][c] = w.cells[18][c] = 1;
			play(w, I, -1, 8);
			assertEquals(11, w.rows);
		});
		Running.await(() -> BogusCore.getMinigame() instanceof WorldMap, 60000);
		assertEquals(1, World.TETRIS.stats.get(Medal.COMPLETION));
	}
}
