/*
 * Holds one input mapping's id, display name and description, all fixed at construction; the id is
 * a key code, a mouse button or one of the negative markers below.
 */
package world.controls;

public class Mapping {
	
	/**
	 * Both markers are negative, so neither can equal a key code or a mouse button number.
	 */
	public static final int NOT_VISUALIZED = -1;
	public static final int SPECIAL_VISUALIZED = -2;
	
	protected final int id;
	private final String mappingName;
	private final String description;
	
	public Mapping(final int id, final String mappingName, final String description) {
		this.id = id;
		this.mappingName = mappingName;
		this.description = description;
	}
	
	public Mapping(final String mappingName, final String description) {
		this(NOT_VISUALIZED, mappingName, description);
	}
	
	public final int getID() {
		return id;
	}
	
	public final String getMappingName() { return mappingName; }
	
	public final String getDescription() { return description; }
	
}
