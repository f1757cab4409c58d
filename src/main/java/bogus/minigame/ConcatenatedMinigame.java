package bogus.minigame;

import bogus.core.BogusCore;
import bogus.core.CoreParams;

import world.World;

/**
 * A minigame made of parts played one after another, sharing the content of the world that spawns
 * it. A part calls {@link #advance()} to end; the next part is built and started at the next step.
 * After the last part the world is completed.
 */
public abstract class ConcatenatedMinigame implements MinigameBase {
	private static ConcatenatedMinigame instance;

	private final World[] parts;
	private int index = -1;
	private MinigameBase part;
	private boolean advance;

	protected ConcatenatedMinigame(World... parts) {
		this.parts = parts;
	}

	/**
	 * The running concatenation, or null.
	 */
	public static ConcatenatedMinigame instance() {
		return instance;
	}

	public void advance() {
		advance = true;
	}

	private void next() {
		advance = false;
		if (part != null)
			part.dispose(true);
		part = null;
		if (++index == parts.length) {
			BogusCore.bogusCore.completeMinigame();
			return;
		}
		try {
			part = (MinigameBase) parts[index].spawner.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		part.init();
		BogusCore.updateCoreParams();
	}

	@Override
	public void init() {
		instance = this;
		next();
	}

	@Override
	public CoreParams getCoreParams() {
		return part == null ? new CoreParams() : part.getCoreParams();
	}

	@Override
	public void step() {
		if (advance)
			next();
		if (part != null)
			part.step();
	}

	@Override
	public void render() {
		if (part != null)
			part.render();
	}

	@Override
	public void dispose(boolean isGLThread) {
		if (part != null)
			part.dispose(isGLThread);
		if (instance == this)
			instance = null;
	}

	@Override
	public void completed() {
		if (part != null)
			part.completed();
	}

	@Override
	public PauseManager getPauseManager() {
		return part == null ? null : part.getPauseManager();
	}

	@Override
	public boolean canPause() {
		return part != null && part.canPause();
	}
}
