package owg.util.editor2d.entity;

/**
 * An entity the editor can scale along x and y.
 */
public interface Scaleable2D {

	public float getXScale();

	public float getYScale();

	public void setScale(float newXScale, float newYScale, boolean tentative);

}
