package mini.bridge;

import static bogus.core.Running.gl;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import world.World;
import world.graveyard.Graveyard;
import world.graveyard.Killable;
import world.map.WorldMap;

/** The bridge worlds in the running program, played from their level files through Input. */
class BridgeTest {
	private static byte[] kept;

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1800 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static void steps(Bridge b, int n) throws InterruptedException {
		long s = b.currentStep;
		await(() -> b.currentStep >= s + n);
	}

	@BeforeAll
	static void start() throws Exception {
		// The program's own save is kept aside: winning writes it.
		kept = Running.keepSave(false);
		// The program starts on BRIDGE (the map leaves undisposed fonts to the collector)
		Running.start(World.BRIDGE);
		await(() -> BogusCore.getMinigame() instanceof Bridge);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads world w, opens the level in its editor and plays it (F2). */
	private static Bridge play(World w, String level) throws Exception {
		Bridge b = (Bridge) Running.load(w, w.spawner);
		await(() -> b.editor != null);
		gl(() -> b.editor.gotoMap(new File(b.editor.workingDir, level)));
		SwingUtilities.invokeAndWait(() -> BogusCore.getCanvas().dispatchEvent(new KeyEvent(BogusCore.getCanvas(),
				KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED)));
		await(() -> b.bridgeEditor != null);
		return b;
	}

	/** A quick click of the button at (x, y): pressed and released within one step. */
	private static void click(Bridge b, int button, double x, double y) throws InterruptedException {
		gl(() -> {
			Input.mouseX = (int) x;
			Input.mouseY = (int) y;
			Input.buttons[button] = Input.PRESSING_MASK | Input.RELEASING_MASK;
		});
		steps(b, 2);
	}

	/** Clicks a road deck at y 288 from x0 to x1 in 48 px beams; with a truss 48 px under it if asked. */
	private static void build(Bridge b, int x0, int x1, boolean truss) throws InterruptedException {
		for (int x = x0; x <= x1; x += 48)
			click(b, 1, x, 288);
		for (int x = x0; x < x1; x += 48)
			click(b, 1, x + 24, 288);
		if (!truss)
			return;
		click(b, 3, 700, 100);
		for (int x = x0; x <= x1; x += 48)
			click(b, 1, x, 336);
		for (int x = x0; x < x1; x += 48) {
			click(b, 3, 700, 100);
			click(b, 1, x, 336);
			click(b, 1, x + 48, 288);
			click(b, 3, 700, 100);
			click(b, 1, x + 48, 288);
			click(b, 1, x + 48, 336);
		}
	}

	@Test
	void bridgesAreCrossedLevelByLevelToTheMap() throws Exception {
		// Level 1's tutorial recording builds a truss; a click on the worm sends it across
		Bridge b = play(World.BRIDGE, "level1.dat");
		await(() -> !(b.input instanceof InputRecorder));
		BridgeEditor e = b.bridgeEditor;
		assertEquals(23, e.edges.size());
		click(b, 1, e.worm.pos.x(), e.worm.pos.y());
		assertEquals(BridgeEditor.Action.TESTING, e.action);
		// Crossed: its nextLevel, level 2, plays
		await(() -> b.bridgeEditor != e && b.bridgeEditor != null);
		assertEquals(2400, b.getSettings().budget.get());
		BridgeEditor e2 = b.bridgeEditor;
		build(b, 240, 624, true);
		click(b, 1, e2.worm.pos.x(), e2.worm.pos.y());
		// The last level crossed wins the world; the editor window closes with it
		await(() -> BogusCore.getMinigame() instanceof WorldMap);
		assertTrue(World.BRIDGE.getMedals()[0].isUnlocked());
		await(() -> !b.editor.getFrame().isDisplayable());
	}

	@Test
	void wormDrownsAtWaterYUnderABadBridgeAndBudgetRefusesBuilds() throws Exception {
		Bridge b = play(World.BRIDGE, "level2.dat");
		BridgeEditor e = b.bridgeEditor;
		// A deck with no truss breaks; the worm drowns in the water at waterY, into a mass grave
		build(b, 240, 624, false);
		String grave = String.valueOf(Graveyard.graveyard.massGraves.get(Killable.UBERWORM));
		TestWorm w = e.worm;
		click(b, 1, w.pos.x(), w.pos.y());

		await(w::isDestroyed);
		assertEquals(400, w.pos.y(), 6);
		assertTrue(e.edges.stream().anyMatch(x -> x.broken));
		assertNotEquals(grave, String.valueOf(Graveyard.graveyard.massGraves.get(Killable.UBERWORM)));
		// Then the bridge stands again as built, with a new worm
		await(() -> e.action == BridgeEditor.Action.BUILD);
		assertEquals(8, b.getAllIndividuals(BridgeEdge.class).length);
		assertEquals(288, e.vertices.get(e.vertices.size() - 1).pos.y(), 1e-9);

		// Over budget: no beam
		gl(() -> b.getSettings().budget.set((int) e.spent() + 40));
		click(b, 3, 700, 100);
		click(b, 1, 240, 336);
		click(b, 1, 288, 336);
		assertEquals(8, e.edges.size());
	}

	@Test
	void dynamiteBlowsUpTheLevelsBridge() throws Exception {
		Bridge b = play(World.BRIDGE_DESTROY, "level1.dat");
		BridgeEditor e = b.bridgeEditor;
		// The level's whole bridge stands, no tutorial plays
		assertEquals(23, e.edges.size());
		assertFalse(b.input instanceof InputRecorder);
		// D moves the thrower right
		double x = e.thrower.x();
		gl(() -> Input.keys[KeyEvent.VK_D] = Input.DOWN_MASK | Input.PRESSING_MASK);
		steps(b, 10);
		gl(() -> Input.keys[KeyEvent.VK_D] = Input.RELEASING_MASK);
		assertTrue(e.thrower.x() > x);
		// Sticks land on the deck and blow it apart; the worm drowns: level 1 is won
		for (int i = 336; i <= 528; i += 96)
			click(b, 1, i, 290);
		await(() -> e.edges.stream().filter(y -> y.broken).count() > 6);
		await(() -> b.bridgeEditor != e && b.bridgeEditor != null);
		assertEquals(2400, b.getSettings().budget.get());
	}

	@Test
	void recordedKeysPlayBackHeldAndTapped() throws Exception {
		// D held and A tapped within one step are recorded, then played back: D stays held
		File f = File.createTempFile("keys", ".rec");
		f.deleteOnExit();
		InputRecorder r = gl(() -> {
			InputRecorder rec = new InputRecorder();
			Input.keys[KeyEvent.VK_D] = Input.DOWN_MASK | Input.PRESSING_MASK;
			Input.keys[KeyEvent.VK_A] = Input.PRESSING_MASK | Input.RELEASING_MASK;
			rec.beginStep();
			Input.keys[KeyEvent.VK_D] = Input.keys[KeyEvent.VK_A] = 0;
			rec.write(f);
			return new InputRecorder(f, null);
		});
		r.beginStep();
		assertTrue(r.checkKey(KeyEvent.VK_D) && r.checkFrameKey(KeyEvent.VK_A) && r.checkKeyReleased(KeyEvent.VK_A));
		r.beginStep();
		assertTrue(r.checkKey(KeyEvent.VK_D));
	}
}
