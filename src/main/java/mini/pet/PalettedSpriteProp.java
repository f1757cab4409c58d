/*
 * Wraps a SpriteProp so that each render first writes its two colour indexes into the pet's
 * buffered palette and then draws the sprite as usual. The palette is not restored afterwards.
 */
package mini.pet;

import mini.pet.scene.Prop;

/**
 * A SpriteProp that applies a character palette before rendering
 */
class PalettedSpriteProp extends SpriteProp implements PaletteApplicator {
    byte primaryColorIndex;
    byte secondaryColorIndex;


    public PalettedSpriteProp(String image, byte primaryColorIndex, byte secondaryColorIndex) {
        super(image);
        this.primaryColorIndex = primaryColorIndex;
        this.secondaryColorIndex = secondaryColorIndex;
    }

    @Override
    public void render(Prop p) {
        // The colours must be in the palette before super.render draws.
        applyPaletteTo(Pet.instance(Pet.class));
        super.render(p);
    }

    @Override
    public void applyPaletteTo(Pet pet) {
        Palette.applyPalette(primaryColorIndex, secondaryColorIndex, pet);
    }
}
