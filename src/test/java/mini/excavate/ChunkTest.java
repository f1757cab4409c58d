package mini.excavate;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import mini.excavate.cubes.Cube;

import org.junit.jupiter.api.Test;

/** Chunks on their own (no GL): saved and read back, and placements refused where the way is blocked. */
class ChunkTest {
	/** Generates a flat world: stone below layer 10. */
	static final ChunkGen FLAT = (c, bs, read, t) -> {
		for (int i = 0; i < 10 * 24 * 24; i++)
			bs[i] = Cube.STONE.value;
	};

	private static void onEdt(ThrowingRunnable r) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	interface ThrowingRunnable {
		void run() throws Exception;
	}

	@Test
	void chunkIsSavedAndReadBack() throws Exception {
		Chunk.file(1000, 1000).delete();
		try {
			onEdt(() -> {
				// No file yet: the chunk is generated; a brick and an open door are added
				Chunk ch = new Chunk(null, FLAT, 1000, 1000, 0);
				assertEquals(Cube.STONE.ordinal(), ch.get(3, 4, 9));
				ch.set(3, 4, 10, Cube.BRICK.ordinal(), null);
				Item.DOOR.placer.placeItem(ch, 5, 6, 10, 2);
				assertTrue(ch.getObject(new Point3(5, 6, 11)).interact());
				ch.dispose(false, 0).join();

				// Read back instead of generated: a generator of air would leave nothing
				Chunk back = new Chunk(null, (c, bs, read, t) -> {}, 1000, 1000, 0);
				assertEquals(Cube.STONE.ordinal(), back.get(3, 4, 9));
				assertEquals(Cube.BRICK.ordinal(), back.get(3, 4, 10));
				assertEquals(Cube.DOOR.ordinal(), back.get(new Point3(5, 6, 11)));
				DoorObject door = (DoorObject)back.getObject(new Point3(5, 6, 10));
				assertSame(door, back.getObject(new Point3(5, 6, 11)));
				assertEquals(2, door.direction);
				assertTrue(door.isOpen());
				assertEquals(Cube.AIR.ordinal(), back.get(5, 6, 12));
			});
		} finally {
			Chunk.file(1000, 1000).delete();
		}
	}

	@Test
	void blockedPlacementsThrowAndChangeNothing() throws Exception {
		onEdt(() -> {
			Chunk ch = new Chunk(null, FLAT, -1000, 0, 0);
			// A door needs two free cubes: here the upper one is stone
			ch.set(1, 1, 11, Cube.STONE.ordinal(), null);
			assertThrows(PlacementException.class, () -> Item.DOOR.placer.placeItem(ch, 1, 1, 10, 0));
			assertEquals(Cube.AIR.ordinal(), ch.get(1, 1, 10));
			assertNull(ch.getObject(new Point3(1, 1, 10)));
			// Nothing is placed into solid ground, nor above the top layer
			assertThrows(PlacementException.class, () -> Item.BOX.placer.placeItem(ch, 2, 2, 9, 0));
			assertEquals(Cube.STONE.ordinal(), ch.get(2, 2, 9));
			PlacementException e = assertThrows(PlacementException.class, () -> Item.BRICK.placer.placeItem(ch, 2, 2, Excavate.HEIGHT, 0));
			assertEquals("Block is too high...", e.getMessage());
		});
	}
}
