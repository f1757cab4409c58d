/*
 * Holds a town's name and local outline colour for ShallowSerializer.
 */
package mini.pet.props;

import mini.pet.Pet;

import owg.shallowserializer.ShallowSerializer;

public class TownProperties {

	@ShallowSerializer.Comment("Name of the town")
	public String name;

	@ShallowSerializer.Comment("Outline color local to town")
	@ShallowSerializer.PrintEnumConstants
	public Pet.Outline outline;
}
