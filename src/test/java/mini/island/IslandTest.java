package mini.island;

import static bogus.core.Running.gl;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import mini.scene.Scenes;
import mini.scene.Thing;

import org.junit.jupiter.api.Test;

import world.World;

/** ISLAND in the running program: the islanders clicked with the left button, on the GL thread between steps. */
class IslandTest extends Scenes {
	IslandTest() {
		super(World.ISLAND);
	}

	@Test
	void eachIslanderTalkedToUntilHeardOutWinsOnTheMap() throws Exception {
		Island s = fresh();
		// Each click shows the islander's next custom with Bogus's answer
		List<String> shown = gl(() -> {
			List<String> l = new ArrayList<>();
			Thing[] t = things(s);
			for (int i = 0; i < t.length; i++)
				for (int k = 0; k < Island.TALKS[i].length; k++) {
					click(t[i]);
					l.add(s.line);
				}
			return l;
		});
		List<String> talks = new ArrayList<>();
		for (String[][] islander : Island.TALKS)
			for (String[] talk : islander)
				talks.add(talk[0] + "\nBOGUS: " + talk[1]);
		assertEquals(talks, shown);
		wonOnTheMap();
	}

	@Test
	void notWonWhileAnIslanderHasALineLeft() throws Exception {
		Island s = fresh();
		int[] r = gl(() -> {
			Thing[] t = things(s);
			// The chief and the fisher heard out and clicked on again, the elder short of his last talk
			int[] clicks = { 4, 3, 1 };
			for (int i = 0; i < t.length; i++)
				for (int k = 0; k < clicks[i]; k++)
					click(t[i]);
			for (int k = 0; k < 200; k++)
				step();
			int before = s.ending;
			click(t[2]);
			return new int[] { before, s.heard[2], s.ending > 0 ? 1 : 0 };
		});
		assertArrayEquals(new int[] { -1, 2, 1 }, r);
	}
}
