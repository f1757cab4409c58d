package loc.cafe.convo;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.TreeInstanceList;
import owg.util.euclidian.V2D;

import world.World;

/** A graph walked as Start walks it: an Operator changes the stat that the If after it branches on. */
class ConvoTest {
	@SuppressWarnings("unchecked")
	private static <T> void set(Block b, String field, T v) throws Exception {
		Field f = b.getClass().getDeclaredField(field);
		f.setAccessible(true);
		((Property<T>) f.get(b)).set(v);
	}

	@Test
	void operatorThenIfTakesEitherBranch() throws Exception {
		InstanceList list = new TreeInstanceList();
		Operator add = new Operator(list, new V2D());
		If test = new If(list, new V2D());
		Dialog then = new Dialog(list, new V2D()), otherwise = new Dialog(list, new V2D());
		add.next.link(test.prev);
		test.next.link(then.prev);
		test.elseNext.link(otherwise.prev);
		set(add, "key", "convoTest");
		set(add, "operand", Operand.ADD);
		set(add, "value", 2.0);
		set(test, "key", "convoTest");
		set(test, "comparison", Comparison.GREATER_THAN);
		set(test, "value", 3.0);
		World.CAFE.stats.set("convoTest", 0);

		assertSame(test, add.getNext());
		assertSame(otherwise, test.getNext()); // 2 > 3 fails
		add.getNext();
		assertSame(then, test.getNext()); // 4 > 3 holds
		assertEquals(4, World.CAFE.stats.get("convoTest"));
		// No world counts as false, and the editor's label still names it
		set(test, "world", null);
		assertSame(otherwise, test.getNext());
		assertEquals("IF null.convoTest > 3.0", test.getTextToRenderImpl());

		// A block with no way on leads to an End
		assertTrue(then.getNext() instanceof End);
	}
}
