package mini.pacman;

import static bogus.core.Running.gl;
import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mini.owg.OwgEntity2D;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import owg.util.euclidian.V2D;

import world.World;
import world.graveyard.Graveyard;
import world.graveyard.Killable;
import world.map.WorldMap;

/** The PAC MAN worlds in the running program, played from their level files through Input. */
class PacmanTest {
	private static byte[] kept;

	private static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static void key(int code, boolean down) {
		gl(() -> Input.keys[code] = (byte) (down ? Input.DOWN_MASK | Input.PRESSING_MASK : Input.RELEASING_MASK));
	}

	private static int level(Pacman p) {
		GhostSpawner s = p.getIndividual(GhostSpawner.class);
		return s == null ? -1 : s.levelIndex.get();
	}

	/** Loads world w; it plays its first level. */
	private static Pacman play(World w) throws Exception {
		Pacman p = (Pacman) Running.load(w, w.spawner);
		await(() -> p.player != null);
		return p;
	}

	@BeforeAll
	static void start() throws Exception {
		// The program's own save is kept aside: winning writes it.
		kept = Running.keepSave(false);
		Running.start(World.PACMAN);
		await(() -> BogusCore.getMinigame() instanceof Pacman);
	}

	@AfterAll
	static void restore() throws Exception {
		Running.restoreSave(kept);
	}

	@Test
	void levelsArePlayedToFaicAndTheMap() throws Exception {
		// Level 1: Bogus walks right down the corridor into its two ghosts and eats them; the Faic
		// comes and level 2 follows
		Pacman p = play(World.PACMAN);
		key(KeyEvent.VK_RIGHT, true);
		await(() -> p.hasKey(Faic.class));
		key(KeyEvent.VK_RIGHT, false);
		assertEquals(1, level(p));
		await(() -> level(p) == 2 && !p.hasKey(Faic.class));
		// The last level's ghosts, each met face on, are eaten; its Faic ends the world
		await(() -> {
			gl(() -> {
				for (Ghost g : p.getAllIndividuals(Ghost.class))
					if (p.player != null) g.pos.set(p.player.pos.clone().add(8, 0));
			});
			return BogusCore.getMinigame() instanceof WorldMap;
		});
		assertTrue(World.PACMAN.getMedals()[0].isUnlocked());
	}

	@Test
	void gridMovesBogusWithSoftCorners() throws Exception {
		Pacman p = play(World.PACMAN);
		List<V2D> at = new ArrayList<>();
		gl(() -> {
			BogusMan b = p.player;
			int[][] runs = { { KeyEvent.VK_RIGHT, 32, 1 }, { KeyEvent.VK_UP, 32, 1 }, { KeyEvent.VK_RIGHT, 800, 1 }, { KeyEvent.VK_UP, 140, 4 } };
			for (int[] r : runs) {
				Input.keys[r[0]] = Input.DOWN_MASK;
				b.pos.set(r[1], 224);
				for (int i = 0; i < r[2]; i++) {
					b.step();
					at.add(b.pos.clone());
				}
				Input.keys[r[0]] = 0;
			}
			b.pos.set(32, 224);
		});
		// 4 px a step along the corridor; a wall ahead stops it, above or at the end
		assertEquals(new V2D(36, 224), at.get(0));
		assertEquals(new V2D(32, 224), at.get(1));
		assertEquals(new V2D(800, 224), at.get(2));
		// Up, 12 px right of the opening above: it slides toward it, then turns in at 4 px
		assertEquals(List.of(new V2D(136, 224), new V2D(132, 224), new V2D(128, 220), new V2D(128, 216)), at.subList(3, 7));
	}

	@Test
	void ctrlAlt0SkipsALevelAndAGhostFromBehindKills() throws Exception {
		Pacman p = play(World.PACMAN);
		key(KeyEvent.VK_CONTROL, true);
		key(KeyEvent.VK_ALT, true);
		key(KeyEvent.VK_0, true);
		await(() -> level(p) == 2);
		// The last level names no next one: the cheat does nothing there
		key(KeyEvent.VK_0, false);
		key(KeyEvent.VK_0, true);
		Thread.sleep(300);
		assertEquals(2, level(p));
		for (int k : new int[] { KeyEvent.VK_0, KeyEvent.VK_ALT, KeyEvent.VK_CONTROL })
			key(k, false);

		// Bogus faces right: a ghost in front is eaten, one behind kills
		assertTrue(Ghost.eatenBy(0, 8, 0) && Ghost.eatenBy(Math.PI / 2, 0, -8) && Ghost.eatenBy(0, 0, 8));
		assertFalse(Ghost.eatenBy(0, -8, 0) || Ghost.eatenBy(Math.PI / 2, 0, 8));
		String grave = String.valueOf(Graveyard.graveyard.massGraves.get(Killable.BOGUS));
		BogusMan b = p.player;
		V2D start = p.start.clone();
		await(() -> p.getNumIndividuals(Ghost.class) > 0);
		gl(() -> {
			b.angle = 0;
			p.getIndividual(Ghost.class).pos.set(b.pos.clone().add(-8, 0));
		});
		await(b::isDestroyed);
		assertNotEquals(grave, String.valueOf(Graveyard.graveyard.massGraves.get(Killable.BOGUS)));
		assertEquals("FUCK", p.text[0]);
		// After the Death, Bogus is back at his start
		await(() -> !b.isDestroyed());
		assertEquals(start, b.pos);
		assertEquals("LEVEL 2", p.text[0]);
	}

	@Test
	void pacmanHDPlaysIn3D() throws Exception {
		Pacman p = play(World.PACMAN_HD);
		assertTrue(p.threeDee);
		await(() -> p.wall != null);
		// Bogus and his Death are drawn in their own colour, not in the last ghost's
		BogusMan b = p.player;
		Death d = gl(() -> new Death(b.pos.clone()));
		for (OwgEntity2D e : new OwgEntity2D[] { b, d })
			assertSame(e.color, gl(() -> {
				BogusCore.egl.setColor(Ghost.COLORS[3]);
				e.render();
				return BogusCore.egl.getColor();
			}));
		gl(d::destroy);
		key(KeyEvent.VK_RIGHT, true);
		await(() -> level(p) == 2);
		key(KeyEvent.VK_RIGHT, false);
	}

	@Test
	void decalFrameKeepsToItsTexture() throws Exception {
		// Placed as the editor does, past pacman's 3 frames, then set to ghost's 2: each is limited to the last
		play(World.PACMAN);
		int[] at = gl(() -> {
			Decal d = new Decal(new V2D(0, 0), "pacman", 3, 0);
			int i = (int) d.imageIndex;
			d.textureProperty.set("ghost");
			d.destroy();
			return new int[] { i, (int) d.imageIndex };
		});
		assertArrayEquals(new int[] { 2, 1 }, at);
	}
}
