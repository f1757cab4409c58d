package mini.owg;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;

/**
 * Draws part of a world at its own depth in the world's list: what a world shows over its entities
 * goes at HUD depth, which the pause menu is still drawn over.
 */
public class Layer extends EntityBase {
	/** Over every entity of a world, under the pause menu. */
	public static final int HUD = -1000000;

	private final Runnable draw;

	public Layer(InstanceList list, int depth, Runnable draw) {
		super(list, depth);
		this.draw = draw;
	}

	@Override public void beginStep() {}
	@Override public void step() {}
	@Override public void endStep() {}

	@Override
	public void render() {
		draw.run();
	}
}
