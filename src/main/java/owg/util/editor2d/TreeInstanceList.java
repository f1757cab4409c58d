/*
 * Keeps entities in a TreeSet ordered by descending depth, then ascending serial, so toArray
 * returns them in that order.
 */
package owg.util.editor2d;

import java.util.TreeSet;

/**
 * An InstanceList kept sorted in a tree.
 */
public class TreeInstanceList extends InstanceList {

	private final TreeSet<EntityBase> tree = new TreeSet<>((a, b) -> a.getDepth() != b.getDepth()
			? Integer.compare(b.getDepth(), a.getDepth()) : Long.compare(a.serial, b.serial));

	@Override
	protected void add(EntityBase e) {
		tree.add(e);
	}

	@Override
	protected void remove(EntityBase e) {
		tree.remove(e);
	}

	@Override
	void moveTo(EntityBase e, int depth) {
		// The entity is removed before its depth changes, because the tree finds it by depth, and
		// re-added afterwards to re-sort.
		tree.remove(e);
		e.depth(depth);
		tree.add(e);
	}

	@Override
	public EntityBase[] toArray() {
		return tree.toArray(new EntityBase[tree.size()]);
	}

}
