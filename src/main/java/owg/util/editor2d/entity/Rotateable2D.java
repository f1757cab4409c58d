package owg.util.editor2d.entity;

/**
 * An entity the editor can rotate; the angle is in radians.
 */
public interface Rotateable2D {

	public float getAngle();

	public void setAngle(float newAngle, boolean tentative);

}
