/*
 * Plays a chuckle when created and arms an alarm that completes the minigame after 150 steps;
 * meanwhile its sprite grows from scale 0 while it sways, over a fixed line of text.
 */
package mini.payment;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Ending of the hard variant: the Drummer, paid a second time, grows into view and chuckles; the
 * minigame is complete five seconds later.
 */
public class HardWin extends MinEntity
{
    private final Sprite sprite = new Sprite("hardWin");
    private final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").
            deriveFont(Font.BOLD, 24), ColorF.GREEN, true);
    private int tick = 0;
    private float scale = 0;
    
    public HardWin()
    {
        super(HMinigame.me.list, null);
        // Depth -100 keeps it behind the HUD, whose depth is -1000000.
        setDepth(-100);
        
        Sound.playPitched("chuckle");
        alarm(150, () -> BogusCore.bogusCore.completeMinigame());
    }
    
    @Override
    public void step()
    {
        tick++;
        // Scale starts at 0 and is moved toward 1 each step, so the sprite grows into view.
        scale = (float) Calc.approachDiv(scale, 1, 8);
        super.step();
    }
    
    @Override
    public void render()
    {
        // The sway comes from tick: tick / 6 goes into fastSin, and the result is scaled down to
        // at most about 0.05.
        sprite.render(0, 432, 210, scale, scale, Calc.fastSin(tick / 6f) * 0.05f);
        font.render(BogusCore.egl, "THE DRUMMER HAS BEEN PAID. TWICE.", 432, 380, Compass.NORTH);
    }
}
