/*
 * Screen shown after Bogus loses: its sprite zooms in over 15 steps, and once 30 steps have
 * passed, pressing space destroys it and has Payment create the game entities afresh.
 */
package mini.payment;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import java.awt.Font;
import java.awt.event.KeyEvent;

import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Bogus was hurt too often. After a second, space destroys this and starts the fight again.
 */
public class Lose extends MinEntity
{
    private final Sprite sprite = new Sprite("lose");
    private final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").
            deriveFont(Font.BOLD, 24), ColorF.WHITE, true);
    private int tick = 0;
    
    public Lose()
    {
        super(HMinigame.me.list, null);
        setDepth(-100);
    }
    
    @Override
    public void step()
    {
        tick++;
        
        // Uses the same 30-step threshold as the prompt in render, so space only works once the
        // prompt is shown.
        if(tick > 30 && Input.checkFrameKey(KeyEvent.VK_SPACE))
        {
            destroy();
            Payment.me.createGameEntities();
        }
        
        super.step();
    }
    
    @Override
    public void render()
    {
        // Scale grows linearly: tick 6 gives 0.4, and from tick 15 on it stays at 1.
        final float s = Math.min(tick / 15f, 1);
        sprite.render(0, 432, 200, s, s, 0);
        font.render(BogusCore.egl, "BOGUS COULD NOT PAY THE DRUMMER", 432, 340, Compass.NORTH);
        
        if(tick > 30)
            font.render(BogusCore.egl, "PRESS SPACE TO TRY AGAIN", 432, 380, Compass.NORTH);
    }
}
