package mini.pet;

/**
 * Shared palette application code.
 *
 */
public class Palette {
    public static void applyPalette(byte primary, byte secondaryColorIndex, Pet pet) {
        int[] primaries = pet.characterPalettes[primary&0xFF];
        int[] secondaries = pet.characterPalettes[secondaryColorIndex&0xFF];
        // Primaries fill colour slots 0–3 of bufferedPalette and secondaries fill slots 4–7, four
        // ints per colour. For example, i = 2 writes the secondary at offset 24.
        for(int i = 0; i < 4; ++i){
            pet.fillPalette(pet.bufferedPalette, primaries[i]*4, (0 + i)*4, 4);
            pet.fillPalette(pet.bufferedPalette, secondaries[i]*4, (4 + i)*4, 4);
        }
    }
}
