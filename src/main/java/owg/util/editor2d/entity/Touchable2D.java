package owg.util.editor2d.entity;

/**
 * An entity that decides for itself whether a world point hits it, for selection in the editor.
 */
public interface Touchable2D {

	public boolean touches(double x, double y);

}
