package owg.util.editor2d.entity;

/**
 * An entity the editor can place, name and move. tentative is true while a drag is still going on.
 */
public interface Placeable2D {

	public void setLocation(double x, double y, boolean tentative);

	public double getX();

	public double getY();

	/** The name shown while getName is null. */
	public String getDefaultName();

	public String getName();

	public void setName(String newName);

}
