/*
 * Turns mouse motion into a virtual finger on a circular control and forwards the resulting
 * gestures to a Displayable. Each step adds the pointer's offset from the panel centre to the
 * finger position. Sliding along the rim adds up turning angle, which becomes forward or back
 * calls, and pressing inside the rim confirms or cancels depending on the finger's vertical half.
 * Rendering redraws the Displayable into a 128-pixel framebuffer only when it reports a change,
 * then shows that image on a large quad with a faint pixel-grid overlay.
 */
package mini.pet;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

/**
 * A clickable in-world proxy for the pet UI
 *
 */
public class Device extends MinEntity {

    public Device(){
        super(new V2D());
        // Field initialisers have run by this point, so displayPix is already loaded; repeating
        // lets its texture tile once per display pixel in render.
        displayPix.setFiltering(BogusCore.egl, true, true);
        displayPix.setRepeating(BogusCore.egl, true, true);
        displayable = new UITest(this);
        try {
            robot = new Robot();
        } catch (AWTException e) {
            e.printStackTrace();
        }
    }
    public static final int DISPLAY_SIZE =128;
    private FramebufferObject fbo = new FramebufferObject(BogusCore.egl,DISPLAY_SIZE,DISPLAY_SIZE, false, false);
    private Displayable displayable;
    private Robot robot;
    V2D fingerAt = new V2D();

    @Override
    public void step() {
        // Returns the pointer's offset from the panel centre and warps the pointer back there, so
        // each step sees relative motion (with no Robot the pointer stays put, and its offset counts
        // on every step). It returns (0,0) when paused or unfocused.
        Point mouse = centerMouse();
        if (mouse.x != 0 || mouse.y != 0) {
            final double prevLen = fingerAt.len();
            // Motion is scaled by .01, so a 20-pixel move to the right adds 0.2 to the finger's x.
            fingerAt.add(new V2D(mouse.x, mouse.y), .01f);
            // At the rim the finger is clamped to unit length, and the change in angle counts only
            // if the finger was already at the rim, so first reaching it adds no turn.
            if (fingerAt.len() >= EDGE) {
                if (fingerAt.len() > 1)
                    fingerAt.normalize();
                final double dir = Calc.dir(0, 0, fingerAt.x(), fingerAt.y()), diff = Calc.dirDiff(dir, anglePrev);
                if (prevLen >= EDGE)
                    angleUpdated += diff;
                anglePrev = dir;
            }
        }
        // Presses count only inside the rim, so turning along the edge never confirms or cancels.
        if (Input.checkButton(MouseEvent.BUTTON1) && fingerAt.len() < EDGE) {
            held = true;
            if (Input.checkFrameButton(MouseEvent.BUTTON1)) {
                if (fingerAt.y() > 0)
                    displayable.cancel();
                else
                    displayable.confirm();
            }
        }
        else held = false;
        // At most one forward or back is sent per step; an accumulated 2.3 sends forward and keeps
        // 1.3, which sends forward again on the next step and leaves 0.3.
        if (angleUpdated != 0) {
            if (angleUpdated >= ANGLE_DIVISOR) {
                displayable.forward();
                angleUpdated -= ANGLE_DIVISOR;
            } else if (angleUpdated <= -ANGLE_DIVISOR) {
                displayable.back();
                angleUpdated += ANGLE_DIVISOR;
            }
        }
    }
    /**
     * Renders the Displayable into the given framebuffer
     */
    public static void displayableToFBO(Displayable displayable, FramebufferObject fbo, Pet pet, ColorF clear) {
        // The scissor, viewport and both matrices are saved or disabled first and restored in
        // reverse order at the end, so the caller's render state is left as it was.
        BogusCore.egl.setScissorEnabled(false);
        Rectangle r = BogusCore.egl.getViewport();
        BogusCore.egl.modelviewMatrix()    .push();
        BogusCore.egl.modelviewMatrix()    .identity();
        BogusCore.egl.projectionMatrix().push();
        BogusCore.egl.projectionMatrix().identity();

        BogusCore.egl.setViewport(0, 0, DISPLAY_SIZE, DISPLAY_SIZE);
        // An orthographic projection of DISPLAY_SIZE units maps one unit to one framebuffer pixel.
        BogusCore.egl.projectionMatrix().ortho(0, DISPLAY_SIZE, 0,DISPLAY_SIZE, -1, 1);
        {
            BogusCore.egl.enableTexture(GL3.GL_TEXTURE_1D, 1, pet.palette[0], Pet.PALETTE_SIZE, 1, 0);
            BogusCore.egl.enableFramebuffer(fbo);
            BogusCore.egl.setBlendMode(BlendMode.NORMAL);
            // With a null clear colour the framebuffer keeps its previous contents and the
            // Displayable draws over them, as in render.
            if (clear != null){
                BogusCore.egl.clearColor(clear);
            }
            displayable.display();
            // Blending is set to NORMAL_PRE after drawing, before the framebuffer is released.
            BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
            BogusCore.egl.disableFramebuffer();
            BogusCore.egl.disableTexture(1);
        }
        BogusCore.egl.setViewport(r);
        BogusCore.egl.projectionMatrix().pop();
        BogusCore.egl.modelviewMatrix()    .pop();
        BogusCore.egl.setScissorEnabled(true);
    }

    @Override
    public void render() {
        final Pet pet = Pet.instance(Pet.class);
        // The palette program is active only while the framebuffer is redrawn; the quads on screen
        // use the default program.
        BogusCore.egl.useProgram(pet.paletter);
        if (displayable.displayChanged()) {
            displayableToFBO(displayable, fbo, pet, null);
        }
        BogusCore.egl.useDefaultProgram();

        final MatrixStack mv = BogusCore.egl.modelviewMatrix();
        final MatrixStack tx = BogusCore.egl.textureMatrix();
        mv.push();
        tx.push();
        //Device Position
        mv.translated(300, 256, 0);
        mv.scalef(256, 256, 1);
        //Display
        tx.identity();
        // The framebuffer texture may be larger than DISPLAY_SIZE, so texture coordinates are
        // scaled to sample only the drawn part; a 256-wide texture gives 128/256 = 0.5.
        tx.scalef(Device.DISPLAY_SIZE / (float)fbo.getTextureWidth(), Device.DISPLAY_SIZE / (float)fbo.getTextureHeight(), 1);
        BogusCore.egl.enableTexture(GL.GL_TEXTURE_2D, 0, fbo.getRenderTexture(), fbo.getTextureWidth(), fbo.getTextureHeight(), 0);
        BogusCore.egl.nwSquare.render();
        //Pixels
        BogusCore.egl.setColor(pixColor);
        tx.identity();
        // Scaling texture coordinates by DISPLAY_SIZE repeats the pixel texture 128 times on each
        // axis, one tile over each display pixel, drawn at 5% white.
        tx.scalef(DISPLAY_SIZE,DISPLAY_SIZE,1);
        BogusCore.egl.enableTexture2D(displayPix,0);
        BogusCore.egl.nwSquare.render();
        BogusCore.egl.setColor(ColorF.WHITE);
        tx.pop();
        mv.pop();
    }

    private final ColorF pixColor = new ColorF(ColorF.WHITE, .05f);
    private Tex displayPix = TextureLib.tex("displayPixel");


    private double anglePrev = 0, angleUpdated = 0;
    boolean held = false;
    /**
     * EDGE is the finger distance that counts as the rim, and ANGLE_DIVISOR is the turning needed
     * for one forward or back.
     */
    private static final double EDGE =.9,ANGLE_DIVISOR = 1;
    private Point centerMouse() {
        Point ret = new Point();
        if (!Pet.instance().isPaused() && BogusCore.getCanvas().isFocusOwner()) {

            JPanel c = BogusCore.panel;
            Point p = c.getLocationOnScreen();
            Point m = MouseInfo.getPointerInfo().getLocation();
            if (robot != null)
                robot.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
            // The offset uses the pointer position read before the warp, measured from the panel
            // centre.
            ret.x = m.x - (p.x + c.getWidth() / 2);
            ret.y = m.y - (p.y + c.getHeight() / 2);
        }
        return ret;
    }
}
