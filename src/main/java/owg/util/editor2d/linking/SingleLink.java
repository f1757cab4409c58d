package owg.util.editor2d.linking;

/**
 * A link field holding at most one link: a new link replaces the one held.
 */
public class SingleLink<O, T> extends LinkSet<O, T> {

	public SingleLink(O owner, Class<T> type, LinkConstraints constraints) {
		super(owner, type, constraints);
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/** The linked end, or null. */
	public Link<? extends T, ? super O> get() {
		return isEmpty() ? null : get(0);
	}

	/** The linked entity, or null. */
	public T getOppositeOwner() {
		return isEmpty() ? null : get(0).getOwner();
	}

	@Override
	protected void attach(LinkSet<?, ?> other) {
		clear();
		super.attach(other);
	}

}
