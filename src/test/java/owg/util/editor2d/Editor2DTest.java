/*
 * Runs the 2D editor on an undisplayed Canvas over a TreeInstanceList, with a test room-settings
 * class and a Node entity that implements placement, rotation, scale and start. One test saves a
 * map and loads it into a second editor, then checks that properties, constructor arguments,
 * transforms, names, links and room settings come back. The other switches between editing and
 * playing and checks which entities are destroyed, recreated or started. A listener records the
 * editor's flags in order, and the tests compare these sequences.
 */
package owg.util.editor2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import owg.util.data.property.Property;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.editor2d.entity.Startable2D;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.editor2d.linking.SingleLink;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

class Editor2DTest {

	/**
	 * Room settings are saved with the map; budget is read back after loading.
	 */
	public static class Room extends ParametricSettings {
		private static final long serialVersionUID = 1L;
		final Property<Integer> budget = new Property<>(3000);
		final Property<String> nextLevel = new Property<>("");
	}

	/**
	 * Besides its properties and links, the constructor's size and label are restored on load.
	 */
	public static class Node extends EntityBase implements Placeable2D, Rotateable2D, Scaleable2D, Startable2D {
		/** Kept to at most 4 characters, like Dumdum's bubbus. */
		public final Property<String> bubbus = new Property<>((p, o, n) -> n.substring(0, Math.min(4, n.length())), "Bahb");
		/**
		 * A null default with an explicit class; a null colour stays null after reloading.
		 */
		final Property<ColorF> color = new Property<>(null, ColorF.class, null);
		/**
		 * A private enum property is still saved and restored.
		 */
		private final Property<Thread.State> state = new Property<>(Thread.State.NEW);
		@Output
		public final LinkSet<Node, Node> next = new LinkSet<>(this, Node.class, LinkConstraints.noOwnerReferences);
		/**
		 * A single link has room for one partner only, so a later link to this input replaces the
		 * earlier one.
		 */
		@Input
		final SingleLink<Node, Node> prev = new SingleLink<>(this, Node.class, LinkConstraints.noOwnerReferences);
		final float size;
		final String label;
		final V2D pos;
		float angle, xs = 1, ys = 1;
		String name;
		boolean started;

		/**
		 * node passes nulls for the list and the position, and the created nodes still have a
		 * usable position, so create supplies them.
		 */
		public Node(InstanceList list, V2D pos, float size, String label) {
			super(list);
			this.pos = pos;
			this.size = size;
			this.label = label;
		}

		/**
		 * The tentative flag is ignored; the position is stored directly either way.
		 */
		public void setLocation(double x, double y, boolean tentative) { pos.set(x, y); }
		public double getX() { return pos.x(); }
		public double getY() { return pos.y(); }
		public String getDefaultName() { return "Node"; }
		public String getName() { return name; }
		public void setName(String newName) { name = newName; }
		public float getAngle() { return angle; }
		public void setAngle(float newAngle, boolean tentative) { angle = newAngle; }
		public float getXScale() { return xs; }
		public float getYScale() { return ys; }
		public void setScale(float x, float y, boolean tentative) { xs = x; ys = y; }
		/**
		 * Sets started, which is checked after a map starts and is false for nodes recreated in
		 * edit mode.
		 */
		public void start() { started = true; }
		public void beginStep() {}
		public void step() {}
		public void endStep() {}
		public void render() {}
	}

	/** Made during play; never saved. */
	public static class Spark extends Node implements Ephemeral {
		/**
		 * As an Ephemeral entity, it is left out of the editor's class list and destroyed when
		 * editing resumes.
		 */
		public Spark(InstanceList list, V2D pos) {
			super(list, pos, 1, "");
		}
	}

	@TempDir
	File dir;
	/**
	 * The listener appends each flag as it arrives, so the order of notifications can be compared.
	 */
	final List<Editor2D.Flag> flags = new ArrayList<>();

	/**
	 * Passing a map file both names and loads it, which raises DESTROYING_CURRENT_MAP_STATE then
	 * MAP_STARTED; with null the editor starts on no map.
	 */
	private Editor2D editor(InstanceList list, File map) {
		Canvas canvas = new Canvas();
		Camera2D cam = new Camera2D(list, new V2D(), new V2D(320, 240), canvas, true);
		return new Editor2D(list, canvas, dir, map, map != null, Set.of((ed, flag) -> flags.add(flag)),
				Editor2D.STEP_ONLY_EDITOR, Room.class, cam, false, "owg.util.editor2d");
	}

	/**
	 * Arguments are matched to the constructor's parameters in order.
	 */
	private Node node(Editor2D ed, double x, double y, float size, String label) throws Exception {
		return (Node) ed.create(Editor2D.constructorOf(Node.class), new Object[] { null, null, size, label }, x, y);
	}

	@Test
	void mapSavedAndLoadedBack() throws Exception {
		Editor2D ed = editor(new TreeInstanceList(), null);
		// Switches into edit mode before any entity is created.
		ed.toggle();
		assertTrue(ed.classes.contains(Node.class) && !ed.classes.contains(Spark.class));
		// The quote and newline in a's label must survive saving, and b's null label must stay
		// null.
		Node a = node(ed, 10, 20, 2.5f, "say \"hi\"\nbye"), b = node(ed, -1, 0.5, 1, null), c = node(ed, 3, 4, 1, "c");
		// A node destroyed before saving is not written, which leaves three entities.
		node(ed, 0, 0, 1, "gone").destroy();
		// The property's filter cuts this to "Quux", which is what loads back.
		a.bubbus.set("Quuxor");
		a.color.set(new ColorF(0x80FF0000, true));
		a.state.set(Thread.State.BLOCKED);
		a.setAngle(1.5f, false);
		a.setScale(3, 4, false);
		a.setName("first");
		a.next.link(b.prev);
		a.next.link(c.prev);
		b.next.link(c.prev); // c has one prev: a loses c
		((Room) ed.getRoomSettings()).budget.set(12);
		File file = new File(dir, "levels/one.dat");
		// save returns true and creates the "levels" folder.
		assertTrue(ed.save(file));

		flags.clear();
		Editor2D ed2 = editor(new TreeInstanceList(), file);
		assertEquals(List.of(Editor2D.Flag.DESTROYING_CURRENT_MAP_STATE, Editor2D.Flag.MAP_STARTED), flags);
		// The loaded nodes are taken in key-set order, which is expected to be their creation
		// order a, b, c.
		List<EntityBase> made = new ArrayList<>(ed2.entities.keySet());
		assertEquals(3, made.size());
		Node a2 = (Node) made.get(0), b2 = (Node) made.get(1), c2 = (Node) made.get(2);
		// Entities of a map loaded this way are started.
		assertTrue(a2.started && c2.started);
		assertEquals("Quux", a2.bubbus.get());
		assertEquals(0x80FF0000, a2.color.get().getARGB());
		assertEquals(Thread.State.BLOCKED, a2.state.get());
		assertNull(b2.color.get());
		assertEquals("say \"hi\"\nbye", a2.label);
		assertNull(b2.label);
		assertEquals(2.5f, a2.size);
		assertEquals(List.of(10.0, 20.0, -1.0, 0.5), List.of(a2.getX(), a2.getY(), b2.getX(), b2.getY()));
		assertEquals(List.of(1.5f, 3f, 4f), List.of(a2.angle, a2.xs, a2.ys));
		assertEquals("first", a2.name);
		assertEquals(1, a2.next.size());
		assertSame(b2.prev, a2.next.get(0));
		assertSame(b2, c2.prev.getOppositeOwner());
		assertTrue(b2.next.isLinkedTo(c2.prev));
		assertEquals(12, ((Room) ed2.getRoomSettings()).budget.get());
	}

	@Test
	void playingAndEditingAgain() throws Exception {
		InstanceList list = new TreeInstanceList();
		Editor2D ed = editor(list, null);
		ed.toggle();
		Node a = node(ed, 1, 2, 1, "a");
		// The second toggle leaves edit mode and starts the placed node.
		ed.toggle();
		assertFalse(ed.isEditingEnabled());
		assertTrue(a.started);
		// A move made during play is discarded: the recreated node is back at (1, 2).
		a.setLocation(50, 50, false);
		Spark s = new Spark(list, new V2D());
		// A node created without the editor is not part of the map and survives the switch back.
		Node other = new Node(list, new V2D(), 1, "not in the map");

		flags.clear();
		// Switching back destroys the played entities and any ephemeral ones, then rebuilds the
		// map from the editor's saved state.
		ed.toggle();
		assertTrue(ed.isEditingEnabled());
		assertEquals(List.of(Editor2D.Flag.DESTROYING_CURRENT_MAP_STATE, Editor2D.Flag.EDIT_MODE_STARTED), flags);
		assertTrue(a.isDestroyed() && s.isDestroyed() && !other.isDestroyed());
		// The rebuilt node is a new object with the saved position and is not started.
		Node back = (Node) ed.entities.keySet().iterator().next();
		assertEquals(List.of(1.0, 2.0), List.of(back.getX(), back.getY()));
		assertFalse(back.started);

		// Going to a file that does not exist clears the current entities and leaves none.
		ed.gotoMap(new File(dir, "missing.dat"));
		assertTrue(back.isDestroyed() && ed.entities.isEmpty());
	}

}
