package owg.util.editor2d.linking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A link field holding any number of links, in the order they were made. Both ends of a link are
 * link fields, and each lists the other.
 */
public class LinkSet<O, T> implements Link<O, T>, Iterable<Link<? extends T, ? super O>> {

	protected final O owner;
	protected final Class<T> type;
	protected final LinkConstraints constraints;
	private final ArrayList<LinkSet<?, ?>> links = new ArrayList<>();

	/** type is the class the owners of linked ends must be. */
	public LinkSet(O owner, Class<T> type, LinkConstraints constraints) {
		this.owner = owner;
		this.type = type;
		this.constraints = constraints;
	}

	@Override
	public O getOwner() {
		return owner;
	}

	public int size() {
		return links.size();
	}

	@SuppressWarnings("unchecked")
	public Link<? extends T, ? super O> get(int i) {
		return (Link<? extends T, ? super O>) links.get(i);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Iterator<Link<? extends T, ? super O>> iterator() {
		return Collections.unmodifiableList((List<Link<? extends T, ? super O>>) (List<?>) links).iterator();
	}

	public boolean isLinkedTo(LinkSet<?, ?> other) {
		return links.contains(other);
	}

	/** Whether this end and other may be linked, asked of both ends. */
	public boolean accepts(LinkSet<?, ?> other) {
		return type.isInstance(other.owner) && other.type.isInstance(owner) && constraints.allows(this, other)
				&& other.constraints.allows(other, this);
	}

	/** Links both ends; false when either refuses. A link already made stays as it is. */
	public boolean link(LinkSet<?, ?> other) {
		if (!accepts(other)) return false;
		if (!isLinkedTo(other)) {
			attach(other);
			other.attach(this);
		}
		return true;
	}

	/** Removes the link with other from both ends. */
	public void unlink(LinkSet<?, ?> other) {
		if (links.remove(other)) {
			changed(LinkOwner.LINK_REMOVED);
			other.unlink(this);
		}
	}

	public void clear() {
		while (!links.isEmpty())
			unlink(links.get(links.size() - 1));
	}

	/** Adds other on this end only. */
	protected void attach(LinkSet<?, ?> other) {
		links.add(other);
		changed(LinkOwner.LINK_ADDED);
	}

	private void changed(byte evt) {
		if (owner instanceof LinkOwner) ((LinkOwner) owner).linkChanged(this, evt);
	}

}
