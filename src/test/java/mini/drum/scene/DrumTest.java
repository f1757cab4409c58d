package mini.drum.scene;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.main.BogusMkII;
import bogus.minigame.ConcatenatedMinigame;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import mini.drum.Drum;
import mini.drum.InputType;
import mini.drum.Phase;
import mini.drum.Song;

import org.junit.jupiter.api.Test;

import owg.util.editor2d.EntityBase;

import world.World;
import world.map.WorldMap;

/** DRUMAGEDDON in the running program, played with arrow keys from the first lesson to the map. */
class DrumTest {
	private static final int[] ARROWS = { KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN };

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 6000 && !b.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(b.getAsBoolean());
	}

	private static void key(int code) throws Exception {
		Running.key(code, KeyEvent.KEY_PRESSED);
		Running.key(code, KeyEvent.KEY_RELEASED);
		// One key a step: the next press waits until a step has taken this one
		await(() -> (Input.keys[code] & Input.PRESSING_MASK) == 0);
	}

	private static void play(Song s) throws Exception {
		for (int n : s.getSong())
			key(ARROWS[n]);
	}

	/** How far the nearest hazard coming at Bogus is, or infinity. */
	private static double threat(Drum d) {
		double near = Double.POSITIVE_INFINITY;
		try {
			for (Hazard h : new ArrayList<>(Hazard.all))
				if ((d.bogus.x - h.pos.x()) * h.spd.x() > 0)
					near = Math.min(near, Math.abs(d.bogus.x - h.pos.x()));
		} catch (RuntimeException e) {
			return 0;
		}
		return near;
	}

	@Test
	void songsMatchTheirLastNotesAndNoneHidesAnother() {
		assertTrue(Song.JUMP.endsWith(Arrays.asList(3, 0, 1, 2)));
		assertFalse(Song.JUMP.endsWith(Arrays.asList(0, 1, 2, 3)));
		assertFalse(Song.LULLABY.endsWith(Arrays.asList(1, 2, 3)));
		// A song ending inside another would end it early: that one could never be played
		for (Song a : Song.values())
			for (int i = 1; i < a.getSongLength(); i++)
				for (Song b : Song.values())
					assertFalse(b.endsWith(Arrays.stream(a.getSong()).limit(i).boxed().toList()), a + " hides " + b);
	}

	@Test
	void lessonsChaseAndBattleEndOnTheMap() throws Exception {
		byte[] kept = Running.keepSave(true);
		try {
			BogusMkII.main(new String[0]);
			await(() -> BogusCore.getMinigame() instanceof ConcatenatedMinigame);
			BogusCore.loadMinigame(World.DRUM);
			await(() -> Drum.me != null && Drum.me.getPhase() != null);
			Drum d = Drum.me;
			BogusCore.renderer.time = 4;

			// The first lesson: a wrong note misses and starts over, the right ones hit
			while (d.hud.getInputType() != InputType.REPEAT || d.hud.isTalking())
				key(d.hud.isTalking() ? KeyEvent.VK_ENTER : KeyEvent.VK_SHIFT);
			key(KeyEvent.VK_DOWN);
			assertEquals(1, d.hud.misses);
			key(KeyEvent.VK_LEFT);
			assertEquals(1, d.hud.hits);
			assertEquals(1, d.hud.getProgress());
			key(KeyEvent.VK_RIGHT);
			assertEquals(2, d.hud.misses);
			assertEquals(0, d.hud.getProgress());

			// Then the keys follow what the screen asks for; each phase shows in turn (seen each step)
			List<Phase> seen = Collections.synchronizedList(new ArrayList<>(List.of(Phase.INTRO)));
			BogusCore.getCanvas().invoke(true, x -> {
				new EntityBase(d.getList()) {
					public void beginStep() {}
					public void step() {
						if (d.getPhase() != seen.get(seen.size() - 1))
							seen.add(d.getPhase());
					}
					public void endStep() {}
					public void render() {}
				};
				return true;
			});
			long end = System.currentTimeMillis() + 1200000;
			boolean primed = false;
			while (!(BogusCore.getMinigame() instanceof WorldMap)) {
				assertTrue(System.currentTimeMillis() < end, "timed out in " + d.getPhase());
				Phase p = d.getPhase();
				Song hint = d.hud.hint;
				double near = threat(d);
				// Hazards come slowly, so few steps pass between the keys; the rest goes fast
				BogusCore.renderer.time = p == Phase.VIDEO_GAME2 || p == Phase.FINAL ? 0.25f : 4;
				if (d.hud.isTalking())
					key(KeyEvent.VK_ENTER);
				else if (d.hud.getInputType() == InputType.REPEAT)
					key(ARROWS[d.hud.getLesson().getSong()[d.hud.getProgress()]]);
				else if (near < 10) {
					// JUMP's first notes early, its last when the hazard is close
					for (int i = primed ? 2 : 0; i < 3; i++)
						key(ARROWS[Song.JUMP.getSong()[i]]);
					primed = false;
				} else if (near < 60) {
					for (int i = 0; i < 2 && !primed; i++)
						key(ARROWS[Song.JUMP.getSong()[i]]);
					primed = true;
					Thread.sleep(10);
				} else if (hint != null && !(p == Phase.FINAL && d.drummer.isAsleep()) && (hint != Song.JUMP || p != Phase.VIDEO_GAME2)) {
					play(hint);
					primed = false;
				} else
					Thread.sleep(20);
			}
			assertEquals(Arrays.asList(Phase.values()), seen);
			assertEquals(1, World.DRUM.stats.get("win"));
		} finally {
			BogusCore.renderer.time = 1;
			Running.restoreSave(kept);
		}
	}
}
