/*
 * Holds one food item's settings as public fields for ShallowSerializer: its name, snack or meal
 * kind, stat increments and optional colour changes.
 */
package mini.pet.props;

import mini.pet.Pet;

import owg.shallowserializer.ShallowSerializer;

public class FoodProperties {

	@ShallowSerializer.Comment("Name of the food item (limit 8 characters)")
	public String name;
	@ShallowSerializer.Comment("Whether this food item is a snack (otherwise, a meal)")
	public boolean isSnack;
	@ShallowSerializer.Comment("How much to increase hunger stat when eaten")
	public int hungerIncrement;
	@ShallowSerializer.Comment("How much to increase happiness stat when eaten")
	public int happinessIncrement;
	/**
	 * Stored as a byte, so -1 is the only sentinel; valid palette indexes must fit in 0 to 127.
	 */
	@ShallowSerializer.Comment("character palette index for washable color change when eaten, -1 for no change")
	public byte primaryColorChange;
	@ShallowSerializer.Comment("character palette index for washable color change when eaten, -1 for no change")
	public byte secondaryColorChange;
	@ShallowSerializer.Comment("outline color change when eaten, null for no change")
	@ShallowSerializer.PrintEnumConstants
	public Pet.Outline outlineChange;

}
