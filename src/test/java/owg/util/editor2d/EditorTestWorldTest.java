/*
 * Starts the program in the EDITOR_TEST world and waits for its editor. On the canvas thread it
 * places two Dumdums, sets one's bubbus, saves the map, clears it, reads the file back and leaves
 * editing mode. The list seen gathers the save result and the entity count after newMap, or a
 * reflection exception, so one assertion proves every step ran. The reloaded entities are then
 * checked for position, scale, bubbus value and hit area.
 */
package owg.util.editor2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import world.World;
import zulu.editorTest.Dumdum;
import zulu.editorTest.EditorTest;

/** World EDITOR_TEST in the running program: Dumdums placed, bubbus edited, the map saved, opened again and played. */
class EditorTestWorldTest {
	@TempDir
	File dir;

	private static void await(BooleanSupplier b) throws InterruptedException {
		// Polls every 50 ms for at most 1800 tries, about 90 seconds, then asserts once more so a
		// timeout fails the test.
		for (int i = 0; i < 1800 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	@Test
	void dumdumsPlacedSavedOpenedAndPlayed() throws Exception {
		Running.start(World.EDITOR_TEST);
		await(() -> BogusCore.getMinigame() instanceof EditorTest t && t.ed != null);
		Editor2D ed = ((EditorTest) BogusCore.getMinigame()).ed;
		File file = new File(dir, "dums.dat");
		List<Object> seen = new ArrayList<>();
		// The assertions below read seen right after this call, so they depend on invoke having
		// run the block by the time it returns.
		BogusCore.getCanvas().invoke(true, d -> {
			try {
				// Placed at (40, 50); the later getXScale() check of 20f matches the third
				// constructor argument.
				Dumdum a = (Dumdum) ed.create(Editor2D.constructorOf(Dumdum.class), new Object[] { null, null, 20f, 20f }, 40, 50);
				ed.create(Editor2D.constructorOf(Dumdum.class), new Object[] { null, null, 10f, 10f }, 100, 60);
				a.bubbus.set("Bubbles");
				seen.add(ed.save(file));
				// newMap must empty the entity map, so seen's second entry is 0 before the file is
				// read back.
				ed.newMap();
				seen.add(ed.entities.size());
				ed.gotoMap(file);
				ed.toggle();
			} catch (ReflectiveOperationException e) {
				seen.add(e);
			}
			return true;
		});
		// A caught reflection exception would be added to seen and make this list differ.
		assertEquals(List.of(true, 0), seen);
		assertFalse(ed.isEditingEnabled());
		List<Dumdum> made = new ArrayList<>();
		for (EntityBase e : ed.entities.keySet())
			made.add((Dumdum) e);
		assertEquals(2, made.size());
		// Relies on keySet iteration giving the Dumdum created first, the one at (40, 50), first.
		Dumdum a = made.get(0);
		assertEquals(List.of("Bubb", 40.0, 50.0, 20f), List.of(a.bubbus.get(), a.getX(), a.getY(), a.getXScale()));
		assertEquals("Bahb", made.get(1).bubbus.get());
		// With x scale 20 at (40, 50), (59, 69) counts as touching while (60, 50) does not.
		assertTrue(a.touches(59, 69) && !a.touches(60, 50));
		// The saved file names the entity class in plain text.
		assertTrue(Files.readString(file.toPath()).contains("zulu.editorTest.Dumdum"));
	}
}
