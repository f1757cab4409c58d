package mini.scene;

import fenlanix.Sprite;

import mini.owg.MinEntity;
import mini.owg.OwgMinigame;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.Tex;

/**
 * A thing in a Scene, drawn with a frame of its sprite standing on pos (its bottom middle). A left
 * click on it runs use; with no use (null) it is scenery, never clicked, and hidden it is neither
 * drawn nor clicked. Things are drawn in the order they are made.
 */
public class Thing extends MinEntity {
	final Sprite sprite;
	final Runnable use;
	public int frame;

	/** The thing drawn with the sprite of that name, frame 0. */
	public Thing(String name, V2D pos, Runnable use) {
		super(pos);
		sprite = new Sprite(name, Compass.SOUTH);
		this.use = use;
		OwgMinigame.instance().registerIndividual(this);
	}

	/** Whether a click at (x, y) falls on it: on its frame, if it has a use and shows. */
	boolean covers(int x, int y) {
		Tex t = sprite.texture;
		return use != null && isVisible() && Math.abs(x - pos.x()) < t.width / 2 && y > pos.y() - t.height && y < pos.y();
	}

	@Override
	public void render() {
		sprite.render(frame, pos.x(), pos.y());
	}
}
