package mini.peach;

import static bogus.core.Running.gl;
import static org.junit.jupiter.api.Assertions.*;

import mini.scene.Scenes;
import mini.scene.Thing;

import org.junit.jupiter.api.Test;

import world.World;

/** PEACH in the running program: the garden clicked with the left button, on the GL thread between steps. */
class PeachTest extends Scenes {
	PeachTest() {
		super(World.PEACH);
	}

	/** The seed planted and the tree watered until it bears peaches; the stage after each click. On the GL thread. */
	private static String raise(Peach s) {
		click(s.tree);
		String stages = "" + s.stage;
		for (int i = 1; i < Peach.PEACHES; i++) {
			click(s.can);
			click(s.tree);
			stages += s.stage;
		}
		return stages;
	}

	/** Borgus, clicked to be fed. */
	private static Thing borgus(Peach s) {
		return things(s)[3];
	}

	@Test
	void theTreeRaisedAndBorgusFedWinsOnTheMap() throws Exception {
		Peach s = fresh();
		assertEquals("1234", gl(() -> {
			String stages = raise(s);
			click(s.peaches[0]);
			click(borgus(s));
			return stages;
		}));
		wonOnTheMap();
	}

	@Test
	void aClickOutOfTurnLeavesTheStageAndShowsTheTeaching() throws Exception {
		Peach s = fresh();
		String[] seen = gl(() -> {
			String[] r = new String[6];
			// Water before a seed (the can at bare earth), a peach given before there is any
			click(s.can);
			r[0] = s.stage + " " + s.line;
			click(borgus(s));
			r[1] = s.stage + " " + s.line;
			click(s.tree);
			// Planted: watered with no can, a peach picked where none hangs yet (the click falls on the tree)
			click(s.tree);
			r[2] = s.stage + " " + s.line;
			click(s.peaches[0]);
			r[3] = s.stage + " " + s.line;
			// The can given to Borgus stays in hand
			click(s.can);
			click(borgus(s));
			r[4] = s.stage + " " + s.line;
			r[5] = s.held == s.can ? "can" : "not the can";
			return r;
		});
		String t0 = "0 GODDESS: " + Peach.TEACHINGS[0], t1 = "1 GODDESS: " + Peach.TEACHINGS[1];
		assertArrayEquals(new String[] { t0, t0, t1, t1, t1, "can" }, seen);
	}

	@Test
	void onlyThePeachGivenWins() throws Exception {
		Peach s = fresh();
		int[] r = gl(() -> {
			raise(s);
			// Borgus clicked empty-handed, then a second peach picked with one in hand
			click(borgus(s));
			int empty = s.ending;
			click(s.peaches[0]);
			click(s.peaches[1]);
			int[] before = { empty, s.ending, s.held == s.peaches[0] ? 1 : 0, s.peaches[1].isVisible() ? 1 : 0 };
			click(borgus(s));
			return new int[] { before[0], before[1], before[2], before[3], s.held == null ? 1 : 0, s.ending > 0 ? 1 : 0 };
		});
		assertArrayEquals(new int[] { -1, -1, 1, 1, 1, 1 }, r);
	}
}
