/*
 * Draws a pet character as a stack of sprite layers chosen by its body, eye, hat and deco numbers
 * and the frame in Anim, coloured through the pet's shared palette. Before drawing, render writes
 * this character's colours and outline into the pet's palette, and it puts the previous outline
 * back afterwards. The prop's subimage picks both the frame and whether the half-size "sm_" sprite
 * set is used. A dirty character is drawn with a separate colourizing program that is switched
 * back to pet.paletter at the end.
 */
package mini.pet;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL3;

import mini.pet.scene.Prop;
import mini.pet.scene.PropRenderable;

import owg.util.euclidian.MatrixStack;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class Character extends Palette implements PropRenderable, PaletteApplicator{

    public static final Character DUMMY = new Character((byte) 1, (byte) 1, (byte) 1, (byte) 1, (byte) 2, (byte) 3, Pet.Outline.NORMAL);
    static final byte BODY_SUBIMAGES = 6;
    static final byte DECO_SUBIMAGES = 4;
    static final byte EYE_SUBIMAGES = 5;
    static final byte HAT_SUBIMAGES = 4;

    byte primaryColorIndex;
    byte secondaryColorIndex;
    byte body;
    byte eyes;
    byte hat;
    byte deco;

    Pet.Outline outline;

    /**
     * When true, render draws with pet.paletteAndColorizer using the DIRTY_BLACK and DIRTY_WHITE
     * colours.
     */
    boolean dirty = false;

    private static final float SIZE = 64;

    public Character(byte body, byte eyes, byte hat, byte deco, byte primary, byte secondary,
                     Pet.Outline outline) {
        this.body = body;
        this.eyes = eyes;
        this.hat = hat;
        this.deco = deco;
        this.primaryColorIndex = primary;
        this.secondaryColorIndex = secondary;
        this.outline = outline;
    }

    @Override
    public void render(Prop prop) {
        final Pet pet = Pet.instance(Pet.class);
        applyPaletteTo(pet);
        // The current outline is kept so it can be reapplied at the end, leaving the pet's own
        // outline as it was.
        Pet.Outline tmp = pet.getOutline();
        outline.applyPaletteTo(pet);
        if (dirty) {
            BogusCore.egl.useProgram(pet.paletteAndColorizer);
            pet.paletteAndColorizer.enableUniform3fv("black", Pet.DIRTY_BLACK, 0);
            pet.paletteAndColorizer.enableUniform3fv("white", Pet.DIRTY_WHITE, 0);
        }
        final MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        {
            String texName = "";
            float sizeMod = 1;
            int index = prop.subimage();
            // Subimages past the regular animations use the small sprite set
            if (index >= Anim.ANIMS.length) {
                texName = "sm_";
                sizeMod = .5f;
            }
            // Masking keeps only the low eight bits, so the position always falls in 0..255.
            mv.translatef(prop.x & 0xFF, prop.y & 0xFF, 0);
            // A negative scale mirrors the sprite on that axis, and the half-unit shift below
            // moves the quad by half its scaled size.
            mv.scalef(SIZE * (prop.xFlip()?-1:1) * sizeMod, SIZE * (prop.yFlip()?-1:1) * sizeMod, 1);
            mv.translatef(-.5f, -.5f, 0);
            // The palette is bound as a 1D texture on unit 1 so the shader can look up colours
            // while the sprites sit on unit 0.
            BogusCore.egl.enableTexture(GL3.GL_TEXTURE_1D, 1, pet.palette[0], Pet.PALETTE_SIZE, 1, 0);
            Anim anim = Anim.ANIMS[index % Anim.ANIMS.length];
            BogusCore.egl.enableTexture2D(TextureLib.tex(texName + "body" + (body & 0xFF)), anim.body);
            BogusCore.egl.nwSquare.render();
            int hat = this.hat & 0xFF;
            // The hat's property decides whether it is drawn before the eyes, so it sits behind
            // them, or after them, so it covers them; the body always comes first and the deco
            // last.
            boolean hatBehind = pet.properties[hat].hatBehind;
            if (hatBehind) renderHat(texName, anim);
            BogusCore.egl.enableTexture2D(TextureLib.tex(texName + "eye" + (eyes & 0xFF)), anim.eye);
            mv.push();
            {
                // Offsets are in sprite pixels; dividing by SIZE turns them into units of the unit
                // quad, which the scale above already sizes for the small set.
                mv.translatef(anim.eyeOffset.x / SIZE, anim.eyeOffset.y / SIZE, 0);
                BogusCore.egl.nwSquare.render();
            }
            mv.pop();
            if (!hatBehind) renderHat(texName, anim);
            BogusCore.egl.enableTexture2D(TextureLib.tex(texName + "deco" + (deco & 0xFF)), anim != null ? anim.deco : 0);
            mv.push();
            {
                mv.translatef(anim.decoOffset.x / SIZE, anim.decoOffset.y / SIZE, 0);
                BogusCore.egl.nwSquare.render();
            }
            mv.pop();
            BogusCore.egl.disableTexture(0);
        }
        mv.pop();
        if (dirty) {
            // Switches back to the palette program that the non-dirty path uses.
            BogusCore.egl.useProgram(pet.paletter);
        }
        tmp.applyPaletteTo(pet);
    }

    private void renderHat(String texName, Anim anim) {
        BogusCore.egl.enableTexture2D(TextureLib.tex(texName + "hat" + (hat & 0xFF)), anim != null ? anim.hat : 0);
        BogusCore.egl.nwSquare.render();
    }

    @Override
    public void applyPaletteTo(Pet pet) {
        applyPalette(primaryColorIndex, secondaryColorIndex, pet);
    }

    @Override
    public int width() {
        return (int) SIZE;
    }

    @Override
    public int height() {
        return (int) SIZE;
    }

    @Override
    public Tex previewTex() {
        return null;
    }
}
