/*
 * Reads the Drummer's remaining debt and Bogus's health from Payment on every render, so nothing
 * has to push updates to it.
 */
package mini.payment;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import java.awt.Font;
import java.util.Locale;

import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Drawn over everything: the debt still owed to the Drummer and Bogus's health as hearts.
 */
public class HUD extends MinEntity
{
    private final Sprite heart = new Sprite("heart", Compass.NORTHWEST);
    private final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").
            deriveFont(Font.BOLD, 20), ColorF.WHITE, true);
    
    public HUD()
    {
        super(HMinigame.me.list, null);
        // The lowest depth in these files, so it draws over the other entities.
        setDepth(-1000000);
    }
    
    @Override
    public void render()
    {
        // Locale.ROOT fixes the decimal point, so the full debt shows as DEBT $1716.70.
        font.render(BogusCore.egl, String.format(Locale.ROOT, "DEBT $%.2f", Payment.me.drummer.getDebt()),
                16, 12, Compass.NORTHWEST);
        
        // Hearts sit 28 px apart, and none show at zero health.
        for(int i = 0; i < Payment.me.bogus.getHealth(); i++)
            heart.render(0, 16 + i * 28, 44);
    }
}
