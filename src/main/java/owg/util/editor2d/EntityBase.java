package owg.util.editor2d;

/**
 * An object living in an InstanceList, which steps and renders it in depth order. It joins its list
 * when constructed and leaves it when destroyed.
 */
public abstract class EntityBase {

	private static long created = 0;

	protected final InstanceList list;
	/** Permanent entities outlive InstanceList.destroyAll. */
	public boolean permanent = false;
	/** Breaks ties between equal depths: the older entity goes first. */
	final long serial;
	private int depth;
	private boolean visible = true;
	private boolean destroyed = false;

	public EntityBase(InstanceList list) {
		this(list, 0);
	}

	/** Higher depths step and render first, so they lie behind lower ones. */
	public EntityBase(InstanceList list, int depth) {
		this.list = list;
		this.depth = depth;
		synchronized (EntityBase.class) {
			serial = created++;
		}
		list.add(this);
	}

	public abstract void beginStep();

	public abstract void step();

	public abstract void endStep();

	public abstract void render();

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		if (destroyed) this.depth = depth;
		else list.moveTo(this, depth);
	}

	/** Only the list may change the depth of an entity it holds. */
	void depth(int depth) {
		this.depth = depth;
	}

	public boolean isVisible() {
		return visible;
	}

	/** Invisible entities still step but are not rendered. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Removes this from its list at once; a second call does nothing. */
	public void destroy() {
		if (destroyed) return;
		destroyed = true;
		list.remove(this);
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/** Puts a destroyed entity back in its list. */
	public void revive() {
		if (!destroyed) return;
		destroyed = false;
		list.add(this);
	}

}
