/*
 * Draws the game's 2D overlay and handles the item-picking wheel. While the player's invSelect
 * flag is set, step hit-tests the mouse angle against equal pie slices, one per inventory stack,
 * and render draws the same slices as a coloured ring with counts, icons and a cursor. A left
 * click on a slice selects that item and closes the wheel; a right click closes it with no change.
 * Otherwise render shows an inverted crosshair and the selected item, with its count, in the
 * bottom-right corner. The select field carries the hovered slice from step into render.
 */
package mini.excavate;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.awt.event.MouseEvent;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.ImmediateModeWrapper;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

public class HeadsUpDisplay extends EntityBase
{
    public final Excavate ex;
    /**
     * Holds an index into Inventory.ITEMS for the hovered slice, or -1 when none is hovered; it is
     * reset on every wheel step.
     */
    private int select = -1;

    public HeadsUpDisplay(Excavate ex)
    {
        super(ex.list, -1000);
        this.ex = ex;
    }

    @Override
    public void beginStep()
    {
    }

    @Override
    public void step()
    {
        if (ex.player.invSelect)
        {
            select = -1;
            int n = ex.inventory.getNumStacks();
            if (n > 0)
            {
                // The mouse angle is taken around the screen centre, shifted back by a quarter
                // turn and wrapped into the 0 to 2π range, so it can be compared directly with the
                // slice bounds.
                double mA = Calc.cyclic(Calc.dir(Excavate.fboW / 2, Excavate.fboH / 2, Input.mouseX, Input.mouseY) - Math.PI / 2, 0, Math.PI * 2);
                int i = 0;
                int j = 0;
                double pA = 0;
                // i counts the stacks found so far while j walks every item type. This relies on
                // getNumStacks equalling the number of items with a positive count. With n = 4,
                // the slices are [0, π/2), [π/2, π), and so on.
                while (i < n)
                {
                    Item it = Inventory.ITEMS[j];
                    int count = ex.inventory.count(it);
                    if (count > 0)
                    {
                        double cA = (i + 1) * Math.PI * 2 / n;
                        if (mA >= pA && mA < cA)
                        {
                            select = j;
                            break;
                        }
                        pA = cA;
                        i++;
                    }
                    j++;
                }
            }
            // Clicking a slice commits the item and closes the wheel in the same frame; a click
            // outside every slice does nothing.
            if (Input.checkFrameButton(MouseEvent.BUTTON1) && select != -1)
            {
                ex.inventory.setSelectedItem(Inventory.ITEMS[select]);
                ex.player.invSelect = false;
            }
            if (Input.checkFrameButton(MouseEvent.BUTTON3))
                ex.player.invSelect = false;
        }
    }

    @Override
    public void endStep()
    {
    }

    @Override
    public void render()
    {
        final int w = Excavate.fboW;
        final int h = Excavate.fboH;

        MatrixStack pj = BogusCore.egl.projectionMatrix();
        pj.identity();
        // The ortho projection puts the origin at the top left with y pointing down, in
        // framebuffer pixels.
        pj.ortho(0, w, h, 0, -1, 1);
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.identity();
        BogusCore.egl.setAlphaTestEnabled(false);
        BogusCore.egl.setDepthTestEnabled(false);
        BogusCore.egl.setCullFaceEnabled(false);
        BogusCore.egl.setFogEnabled(false);

        if (ex.player.invSelect)
        {
            int n = ex.inventory.getNumStacks();
            // With no stacks, only a message and the no-item sprite are drawn, scaled 8 times at
            // the centre.
            if (n == 0)
            {
                mv.push();
                mv.translatef(w / 2, h / 2, 0);
                ex.beeb.setColor(ColorF.RED);
                ex.beeb.render(BogusCore.egl, "You have\n\n\nno items", 0, 1, Compass.CENTER, 0.5f, 0.5f, 0);
                mv.scalef(8, 8, 1);
                itemHere(null);
                mv.pop();
            }
            else
            {
                ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
                final ColorF highlightMix = new ColorF(1, 1, 1, 0.75f);
                final ColorF dimMix = new ColorF(0.5f, 0.5f, 0.5f, 0.5f);
                final ColorF[] cWheel =
                    {
                        ColorF.CYAN, ColorF.YELLOW, ColorF.MAGENTA
                    };
                int i = 0;
                int j = 0;
                // Each slice gets 45 / n arc segments, with at least 1. For example, n = 4 gives
                // 11 segments, so the whole ring stays near 45 segments.
                final int res = Math.max(1, 45 / n);
                // With h = 162, the ring runs from radius 55 to radius 79 around the centre.
                final int in = h / 2 - 26;
                final int out = h / 2 - 2;
                double pA = 0;
                while (i < n)
                {
                    Item it = Inventory.ITEMS[j];
                    int count = ex.inventory.count(it);
                    if (count > 0)
                    {
                        double cA = (i + 1) * Math.PI * 2 / n;
                        BogusCore.egl.disableTexture();
                        // Colours cycle cyan, yellow, magenta. A last slice that would be cyan is
                        // switched to yellow so it differs from the first slice beside it; for
                        // example, n = 4 gives cyan, yellow, magenta, yellow.
                        int cInd = i % 3;
                        if (i == n - 1 && cInd == 0)
                            cInd = 1;
                        ColorF col = cWheel[cInd];
                        // The hovered slice is mixed toward bright white, and the others are
                        // dimmed toward grey.
                        if (j == select)
                            col = col.deriveMix(highlightMix, 0.5f);
                        else
                            col = col.deriveMix(dimMix, 0.75f);
                        BogusCore.egl.setColor(col);
                        im.glBegin(false, GL.GL_TRIANGLE_STRIP, 2, false, 0, 0);
                        for (int ia = 0; ia <= res; ia++)
                        {
                            double f = (double)ia / res;
                            // The angle sweeps from pA to cA with the same quarter-turn offset
                            // that step subtracts. The sine is negated because screen y points
                            // down.
                            double a = Math.PI / 2 + pA * (1 - f) + cA * f;
                            double hh = Math.cos(a);
                            double vv = -Math.sin(a);
                            im.glVertex2d(w / 2 + hh * in, h / 2 + vv * in);
                            im.glVertex2d(w / 2 + hh * out, h / 2 + vv * out);
                        }
                        im.glEnd();
                        mv.push();
                        // The count label sits at the slice's middle angle, 12 pixels inside the
                        // ring, and the icon sits midway between the inner and outer radius.
                        double a = Math.PI / 2 + (pA + cA) / 2;
                        double hh = Math.cos(a);
                        double vv = -Math.sin(a);
                        // Character spacing is tightened only for the count and is set back to 1
                        // right after.
                        ex.beeb.setCharSeparation(0.88f);
                        ex.beeb.setColor(col);
                        ex.beeb.render(BogusCore.egl, String.valueOf(count), w / 2 + (float)hh * (in - 12), h / 2 + (float)vv * (in - 12), Compass.CENTER, 0.5f, 0.5f, 0);
                        ex.beeb.setCharSeparation(1);
                        mv.translated(w / 2 + hh * (in + out) / 2, h / 2 + vv * (in + out) / 2, 0);
                        mv.scaled(8, 8, 1);
                        itemHere(it);
                        mv.pop();
                        pA = cA;
                        i++;
                    }
                    j++;
                }
            }
            // The cursor is drawn last, so it lies on top of the wheel.
            Tex spc = TextureLib.tex("sprCursor");
            BogusCore.egl.enableTexture2D(spc, 0);
            BogusCore.egl.setColor(ColorF.WHITE);
            mv.push();
            mv.translatef(Input.mouseX, Input.mouseY, 0);
            mv.scalef(spc.width, spc.height, 1);
            BogusCore.egl.nwSquare.render();
            mv.pop();
        }
        else
        {
            // The crosshair uses invert blending, and the mode is set back to NORMAL_PRE right
            // after.
            BogusCore.egl.setBlendMode(BlendMode.INVERT);
            BogusCore.egl.enableTexture2D(TextureLib.tex("sprCrosshair"), 0);
            BogusCore.egl.setColor(ColorF.WHITE);
            mv.push();
            mv.translatef(w / 2, h / 2, 0);
            mv.scalef(4, 4, 1);
            BogusCore.egl.unitSquare.render();
            mv.pop();
            BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
            Item selected = ex.inventory.getSelectedItem();
            String txt;
            if (selected == null)
                txt = "No Item";
            else
                txt = ex.inventory.count(selected) + "x " + selected.name;
            mv.push();
            // The icon is anchored 8 pixels in from the bottom-right corner, with the text
            // right-aligned 5 pixels to its left.
            mv.translatef(w - 8, h - 8, 0);
            mv.push();
            mv.scaled(4, 4, 1);
            itemHere(selected);
            mv.pop();
            mv.translatef(-5, 1, 0);
            ex.beeb.setColor(new ColorF(1, 1, 1, 0.5f));
            ex.beeb.render(BogusCore.egl, txt, 0, 0, Compass.EAST, 0.5f, 0.5f, 0);
            mv.pop();
        }
    }

    /**
     * Draws a unit square at the current modelview. For null it shows the whole sprNoItem texture;
     * otherwise the texture matrix crops the item's texture to its tx0..tx1 by ty0..ty1 region.
     */
    private void itemHere(Item it)
    {
        BogusCore.egl.setColor(ColorF.WHITE);
        BogusCore.egl.enableTexture2D(TextureLib.tex(it == null ? "sprNoItem" : it.texture), 0);
        if (it == null)
            BogusCore.egl.unitSquare.render();
        else
        {
            BogusCore.egl.textureMatrix().push();
            BogusCore.egl.textureMatrix().translatef(it.tx0, it.ty0, 0);
            BogusCore.egl.textureMatrix().scalef(it.tx1 - it.tx0, it.ty1 - it.ty0, 1);
            BogusCore.egl.unitSquare.render();
            BogusCore.egl.textureMatrix().pop();
        }
    }

}
