package mini.scene;

import static bogus.core.Running.await;
import static bogus.core.Running.mouse;
import static bogus.core.Running.step;
import static org.junit.jupiter.api.Assertions.assertEquals;

import bogus.core.BogusCore;
import bogus.core.Running;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;

import world.World;
import world.map.WorldMap;
import world.medal.Medal;

/**
 * A scene world's tests in the running program, started once on the world with its save kept
 * aside and put back after; the world is played with left clicks fed to Input.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class Scenes {
	private final World world;
	private byte[] kept;

	protected Scenes(World world) {
		this.world = world;
	}

	@BeforeAll
	void start() throws Exception {
		kept = Running.keepSave(true);
		Running.start(world);
		await(() -> BogusCore.getMinigame() instanceof Scene, 120000);
	}

	@AfterAll
	void restore() throws Exception {
		Running.restoreSave(kept);
	}

	/** Loads the world afresh, not yet won; the new world once it runs. */
	@SuppressWarnings("unchecked")
	protected <S extends Scene> S fresh() throws InterruptedException {
		S s = (S) Running.load(world, Scene.class);
		world.stats.set(Medal.COMPLETION, 0);
		return s;
	}

	/** Waits for the map, which shows the world won. */
	protected void wonOnTheMap() throws InterruptedException {
		await(() -> BogusCore.getMinigame() instanceof WorldMap, 30000);
		assertEquals(1, world.stats.get(Medal.COMPLETION));
	}

	/** The things of s a click goes to, in the order made. On the GL thread. */
	protected static Thing[] things(Scene s) {
		return Arrays.stream(s.getAllIndividuals(Thing.class)).filter(t -> t.use != null).toArray(Thing[]::new);
	}

	/** A left click in the middle of t: pressed in one step, released in the next. On the GL thread. */
	protected static void click(Thing t) {
		double y = t.pos.y() - t.sprite.texture.height / 2;
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, t.pos.x(), y);
		step();
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, t.pos.x(), y);
		step();
	}
}
