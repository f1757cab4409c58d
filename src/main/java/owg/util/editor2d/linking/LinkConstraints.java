package owg.util.editor2d.linking;

/**
 * Which ends a link field refuses besides those of the wrong class.
 */
public class LinkConstraints {

	/** No link between two ends of the same owner. */
	public static final LinkConstraints noOwnerReferences = new LinkConstraints(false);
	/** No link from an end to itself; other ends of the same owner are allowed. */
	public static final LinkConstraints noSelfReferences = new LinkConstraints(true);

	private final boolean ownerReferences;

	private LinkConstraints(boolean ownerReferences) {
		this.ownerReferences = ownerReferences;
	}

	public boolean allows(Link<?, ?> from, Link<?, ?> to) {
		return from != to && (ownerReferences || from.getOwner() != to.getOwner());
	}

}
