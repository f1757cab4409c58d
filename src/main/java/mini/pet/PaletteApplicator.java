/*
 * Declares one operation that applies a palette to a given pet.
 */
package mini.pet;

public interface PaletteApplicator {
	public void applyPaletteTo(Pet pet);
}
