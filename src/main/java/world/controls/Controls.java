/*
 * Holds a description and its list of mappings; the empty constructor gives an empty description
 * and no mappings.
 */
package world.controls;

public class Controls {
	
	public final String description;
	public final Mapping[] mappings;
	public Controls() {
		this("");
	}
	public Controls(final String description, final Mapping... m) {
		this.description = description;
		mappings = m;
	}
	
}
