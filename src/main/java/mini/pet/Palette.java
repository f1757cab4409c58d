/*
 * Copies the palette entries of a character's primary and secondary colour rows from
 * pet.characterPalettes into the pet's buffered palette.
 */
package mini.pet;

/**
 * Shared palette application code.
 *
 */
public class Palette {
    public static void applyPalette(byte primary, byte secondaryColorIndex, Pet pet) {
        // Masking with 0xFF reads the byte indexes as 0..255, so values above 127 still pick valid
        // rows.
        int[] primaries = pet.characterPalettes[primary&0xFF];
        int[] secondaries = pet.characterPalettes[secondaryColorIndex&0xFF];
        for(int i = 0; i < Pet.CHARACTER_PALETTE_LENGTH; ++i){
            // Each row entry names a source palette entry; multiplying by PALETTE_BYTES turns
            // entries into byte offsets for both source and destination.
            pet.fillPalette(pet.bufferedPalette, primaries[i]*Pet.PALETTE_BYTES, (Pet.PRIMARY_CHARACTER_PALETTE_INDEX + i)*Pet.PALETTE_BYTES, Pet.PALETTE_BYTES);
            pet.fillPalette(pet.bufferedPalette, secondaries[i]*Pet.PALETTE_BYTES, (Pet.SECONDARY_CHARACTER_PALETTE_INDEX + i)*Pet.PALETTE_BYTES, Pet.PALETTE_BYTES);
        }
    }
}
