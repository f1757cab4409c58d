package owg.util.editor2d.linking;

/**
 * An owner told each time one of its link fields gains or loses a link.
 */
public interface LinkOwner {

	public static final byte LINK_ADDED = 0, LINK_REMOVED = 1;

	/** theLink is the owner's own field; evt is LINK_ADDED or LINK_REMOVED. */
	public void linkChanged(Link<?, ?> theLink, byte evt);

}
