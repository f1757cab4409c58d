package owg.util.editor2d.linking;

/**
 * One end of a link, owned by an O and leading to ends owned by a T. A link field hands out the
 * opposite ends, so getOwner() of an end it returns is the linked entity.
 */
public interface Link<O, T> {

	public O getOwner();

}
