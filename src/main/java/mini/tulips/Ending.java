/*
 * Shows the closing scene of a minigame. The constructor plays a camera sound, stops the ambience
 * clip, registers a key with the Tulips instance and turns the photo's 16:9 letterbox into texture
 * coordinates. It also schedules minigame completion through alarm(240). Each step fades a white
 * flash and eases a zoom from 1 toward 0.5. Render draws wood, letter, paper, the cropped photo,
 * the caption and shavings under that zoom, then lays the flash over the whole screen.
 */
package mini.tulips;

import audio.Audio;

import bogus.core.BogusCore;

import graphics.Shape;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Rectangle;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;

public class Ending extends MinEntity {

    private final Sprite wood = new Sprite("wood");
    private final Sprite wish = new Sprite("wishYouWereHere");
    private final Sprite paper = new Sprite("photo");
    private final Sprite letter = new Sprite("letter");
    private final Sprite shavings = new Sprite("shavings");

    private final FramebufferObject photo;
    private final float photoX, photoY, photoXS, photoYS;

    public Ending(final FramebufferObject photo, final int photoW, final int photoH) {
        super(null);

        Sound.play("camera");

        Audio.getClip("ambience").stop();

        Tulips.instance().addKey(Ending.class);

        final Rectangle letterbox = Calc.computeLetterbox(photoW, photoH, 16d / 9d);

        // Dividing the pixel letterbox by the texture size gives the 0..1 texture coordinates that
        // the texture matrix uses in render.
        this.photoX = (float) letterbox.x / photo.getTextureWidth();
        this.photoY = (float) letterbox.y / photo.getTextureHeight();
        this.photoXS = (float) letterbox.width / photo.getTextureWidth();
        this.photoYS = (float) letterbox.height / photo.getTextureHeight();

        this.photo = photo;
        setDepth(-10000);

        alarm(240, () -> BogusCore.bogusCore.completeMinigame());
    }

    @Override
    public void step() {
        // Flash drops by 0.1 per step, so it is gone after 10 steps. Zoom falls by 0.01 from 1 to
        // 0.5, which takes 50 steps.
        flash = Calc.approachLin(flash, 0f, .1f);
        zoom = Calc.approachLin(zoom, 0.5f, .01f);

        super.step();
    }

    private float zoom = 1f;

    private float flash = 1f;

    @Override
    public void render() {
        final MatrixStack modelview = BogusCore.egl.modelviewMatrix();
        final MatrixStack projection = BogusCore.egl.projectionMatrix();
        final MatrixStack texture = BogusCore.egl.textureMatrix();

        // Attributes and matrices are pushed here and popped in reverse order at the end, so the
        // caller's state comes back unchanged.
        BogusCore.egl.pushAttribs(-6L);
        modelview.push();
        projection.push();

        BogusCore.egl.resetAttribs(-6L);
        modelview.identity();
        projection.identity();
        // This sets up an 864x486 screen with y pointing down; 432,243 is its centre.
        projection.ortho(0, 864, 486, 0, -1, 1);

        BogusCore.egl.setColor(ColorF.WHITE);
        modelview.push();
        modelview.translated(432, 243, 0);
        modelview.scalef(zoom, zoom, 1f);
        this.wood.render(0, 0, 0, 2, 2, 0);
        this.letter.render(0, 380, 220, 2.3f, 2.3f, .3f);
        final float scale = 2.4f;
        this.paper.render(0, 0, 0, 64f / 15f, scale, 0);

        // Draw the captured photo, cropped to its 16:9 letterbox region
        BogusCore.egl.enableTexture2D(this.photo.getRenderTexture(), this.photo.getTextureWidth(), this.photo.getTextureHeight());
        modelview.push();

        // The unit square is stretched to full screen size and centred on the zoomed origin; the
        // negative y scale flips the image vertically.
        modelview.scalef(864, -486, 1);
        modelview.translatef(-0.5f, -0.5f, 0);

        texture.push();
        // With translate then scale, texture coordinate u maps to photoX + u*photoXS, so the
        // square samples only the letterbox region.
        texture.translatef(this.photoX, this.photoY, 0);
        texture.scalef(this.photoXS, this.photoYS, 1);

        BogusCore.egl.nwSquare.render();
        texture.pop();
        modelview.pop();

        this.wish.render(0, -290, 180, .5f, .5f, -.1f);

        this.shavings(-780, -480);
        this.shavings(-700, -470);
        this.shavings(-630, -460);
        this.shavings(-600, 100);
        this.shavings(-600, -320);
        this.shavings(-650, -270);
        this.shavings(-670, -200);
        this.shavings(-620, 0);

        // Popping the zoomed frame lets the flash cover the whole screen unscaled.
        modelview.pop();

        // Camera flash overlay fading out
        BogusCore.egl.setColor(new ColorF(ColorF.WHITE, flash));
        Shape.drawRectangle(0, 0, 864, 486);

        BogusCore.egl.popAttribs();
        projection.pop();
        modelview.pop();
    }

    private void shavings(final float x, final float y) {
        this.shavings.render(0, x, y, .5f, .5f, 0);
    }
}
