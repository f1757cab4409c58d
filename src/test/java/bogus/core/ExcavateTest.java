package bogus.core;

import static org.junit.jupiter.api.Assertions.*;

import bogus.userInput.Input;

import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import mini.excavate.Chunk;
import mini.excavate.Excavate;
import mini.excavate.Inventory;
import mini.excavate.Item;
import mini.excavate.cubes.Cube;

import org.junit.jupiter.api.Test;

import owg.util.euclidian.V3D;

import world.World;

/** EXCAVATE in the running program: the mouse digs a cube into the inventory and places it further on. */
class ExcavateTest {
	Excavate ex;

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	/** The world cell t cubes along the player's view ray. */
	private int[] cell(double t) {
		V3D p = ex.player.pos.clone().add(0, 0, 1.6).add(ex.player.vx, t);
		return new int[] {(int)Math.floor(p.x()), (int)Math.floor(p.y()), (int)Math.floor(p.z())};
	}

	private int get(int[] c) throws Exception {
		int[] r = new int[1];
		SwingUtilities.invokeAndWait(() -> {
			Chunk ch = ex.grid.getChunk(c[0], c[1]);
			r[0] = ch.get(c[0] - ch.getWorldX(), c[1] - ch.getWorldY(), c[2]);
		});
		return r[0];
	}

	private void set(int[] c, Cube cube) throws Exception {
		Chunk ch = ex.grid.getChunk(c[0], c[1]);
		ch.set(c[0] - ch.getWorldX(), c[1] - ch.getWorldY(), c[2], cube.ordinal(), null);
	}

	private static void button(int id, int button) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MouseEvent e = new MouseEvent(BogusCore.getCanvas(), id, System.currentTimeMillis(), 0, 0, 0, 1, false, button);
			if (id == MouseEvent.MOUSE_PRESSED)
				Input.INSTANCE.mousePressed(e);
			else
				Input.INSTANCE.mouseReleased(e);
		});
	}

	@Test
	void digsACubeAndPlacesItElsewhere() throws Exception {
		Running.start(World.EXCAVATE);
		await(() -> BogusCore.getMinigame() instanceof Excavate e && e.time > 30);
		ex = (Excavate)BogusCore.getMinigame();
		Inventory inv = new Inventory();
		int[] a = cell(1.5), b = cell(3.3);
		// In view: brick 1.5 cubes ahead, diamond behind it, air around them.
		SwingUtilities.invokeAndWait(() -> {
			ex.inventory = inv;
			try {
				for (double t = 0; t < 3.5; t += 1 / 32.0)
					set(cell(t), Cube.AIR);
				set(a, Cube.BRICK);
				set(b, Cube.DIAMOND);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		// Held down, the left button breaks the brick into the inventory
		button(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1);
		await(() -> inv.count(Item.BRICK) == 1);
		button(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1);
		assertEquals(Cube.AIR.ordinal(), get(a));
		assertSame(Item.BRICK, inv.getSelectedItem());

		// The right button places it before the diamond, the next thing in view
		button(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3);
		await(() -> inv.count(Item.BRICK) == 0);
		button(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON3);
		double t = 3.3;
		while (java.util.Arrays.equals(cell(t), b))
			t -= 1 / 32.0;
		assertEquals(Cube.BRICK.ordinal(), get(cell(t)));
		assertEquals(Cube.AIR.ordinal(), get(a));
		assertEquals(Cube.DIAMOND.ordinal(), get(b));

		// Emptied, the inventory is saved and read back with nothing selected
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inv.dump(new DataOutputStream(bytes));
		assertNull(new Inventory(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))).getSelectedItem());
	}
}
