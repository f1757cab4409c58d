package mini.reanimate;

import static bogus.core.Running.gl;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.*;

import mini.scene.Scenes;

import org.junit.jupiter.api.Test;

import world.World;

/** REBIRTH in the running program: the crypt's things clicked with the left button, on the GL thread between steps. */
class ReanimateTest extends Scenes {
	ReanimateTest() {
		super(World.REBIRTH);
	}

	@Test
	void eachThingUsedRaisesBorgusAndWinsOnTheMap() throws Exception {
		Reanimate s = fresh();
		String last = gl(() -> {
			for (int i = 0; i < s.things.length; i++) {
				click(s.things[i]);
				assertEquals(Reanimate.THINGS[i][1], s.line.split("\n")[0]);
			}
			return s.line;
		});
		assertTrue(last.contains("BORGUS"), last);
		wonOnTheMap();
	}

	@Test
	void borgusDoesNotRiseWhileAThingIsUnused() throws Exception {
		Reanimate s = fresh();
		int[] r = gl(() -> {
			// All but the last used, each over and over
			for (int k = 0; k < 3; k++)
				for (int i = 0; i < s.things.length - 1; i++)
					click(s.things[i]);
			for (int k = 0; k < 200; k++)
				step();
			int[] before = { s.coffin.frame, s.ending };
			click(s.things[s.things.length - 1]);
			return new int[] { before[0], before[1], s.coffin.frame, s.ending > 0 ? 1 : 0 };
		});
		assertArrayEquals(new int[] { 0, -1, 1, 1 }, r);
	}
}
