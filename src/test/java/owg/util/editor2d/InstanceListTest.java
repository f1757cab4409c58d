/*
 * Tests TreeInstanceList through Probe entities that log each callback as a letter plus their
 * name, such as "sa" for the step of a. Each Probe adds itself to the shared list on construction
 * with a depth, and take() drains the log between phases. The tests cover render order by depth,
 * the two step filters, and what happens to entities that are destroyed or created mid-step,
 * revived, or marked permanent.
 */
package owg.util.editor2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class InstanceListTest {

	final InstanceList list = new TreeInstanceList();
	final List<String> log = new ArrayList<>();

	class Probe extends EntityBase {
		final String name;
		/**
		 * Run inside step(), so a test can change the list while it is being iterated; it does
		 * nothing by default.
		 */
		Runnable onStep = () -> {};

		Probe(String name, int depth) {
			super(InstanceListTest.this.list, depth);
			this.name = name;
		}

		@Override
		public void beginStep() {
			log.add("b" + name);
		}

		@Override
		public void step() {
			log.add("s" + name);
			onStep.run();
		}

		@Override
		public void endStep() {
			log.add("e" + name);
		}

		@Override
		public void render() {
			log.add("r" + name);
		}
	}

	/**
	 * Returns and clears the log, so each assertion sees only the calls of the last phase.
	 */
	private List<String> take() {
		List<String> out = new ArrayList<>(log);
		log.clear();
		return out;
	}

	@Test
	void depthOrder() {
		Probe a = new Probe("a", 0);
		new Probe("b", 5);
		Probe c = new Probe("c", 0);
		new Probe("d", Integer.MIN_VALUE);
		new Probe("m", Integer.MAX_VALUE);
		// Rendering goes from the highest depth to the lowest, and equal depths keep insertion
		// order (a before c). Both Integer extremes still land at the ends.
		list.render();
		assertEquals(List.of("rm", "rb", "ra", "rc", "rd"), take());

		// setDepth re-sorts the list: a at 10 now renders before b at 5, and the invisible c is
		// skipped.
		a.setDepth(10);
		c.setVisible(false);
		list.render();
		assertEquals(List.of("rm", "ra", "rb", "rd"), take());
		assertEquals(10, a.getDepth());
	}

	@Test
	void stepConditions() {
		Probe a = new Probe("a", 1);
		new Probe("b", 0);
		list.setStepCondition(e -> e == a);
		list.step();
		// Only entities passing the step condition get beginStep, step and endStep.
		assertEquals(List.of("ba", "sa", "ea"), take());

		list.editorCondition = e -> e != a;
		// Both filters apply together: a passes the step condition but fails editorCondition, and
		// b the reverse, so nothing steps.
		list.step();
		assertEquals(List.of(), take());

		// With a null step condition only editorCondition filters, and it admits only b.
		list.setStepCondition(null);
		list.step();
		assertEquals(List.of("bb", "sb", "eb"), take());
	}

	@Test
	void destroyingDuringAStep() {
		Probe a = new Probe("a", 2);
		Probe b = new Probe("b", 1);
		a.onStep = () -> {
			b.destroy();
			new Probe("n", 3);
		};
		list.step();
		// Each phase runs over every entity before the next phase starts. b, destroyed during a's
		// step, already had its begin but gets no step or end. n, made during the step, waits for
		// the next one.
		assertEquals(List.of("ba", "bb", "sa", "ea"), take());
		assertTrue(b.isDestroyed());

		a.onStep = () -> {};
		list.step();
		assertEquals(List.of("bn", "ba", "sn", "sa", "en", "ea"), take());

		// b is revived only to be destroyed again by destroyAll along with n; a is permanent, so
		// it is the only one left to render.
		b.revive();
		a.permanent = true;
		list.destroyAll();
		list.render();
		assertEquals(List.of("ra"), take());
		assertFalse(a.isDestroyed());
	}

}
