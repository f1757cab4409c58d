/*
 * Victory sequence. A drummer closeup grows into view, then a 12-subimage transfer animation runs,
 * and each wraparound counts one transferred chunk, up to 10. Each chunk enlarges the closeup,
 * raises the target of a dollar display that counts up at a fixed rate, and schedules lines into a
 * scrolling text log. After the tenth chunk, the mouth sprite rotates from pi to 0, music stops
 * and the minigame completes 90 steps later. The funds display and log are drawn only once scale
 * reaches 0.99.
 */
package mini.payment;

import audio.Audio;

import bogus.core.BogusCore;

import graphics.Shape;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class Win extends MinEntity
{
    private final Sprite closeup = new Sprite("drummerCloseup", 0.4078341f, (111f / 128f));
    private final Sprite transfer = new Sprite("transfer");
    private final Sprite digits = new Sprite("dickDigits");
    private final Sprite back = new Sprite("dickBack");
    private final Sprite money = new Sprite("dickMoney", 0, 2);
    private final Sprite hologram = new Sprite("hologram", Compass.NORTHWEST);
    
    private int tick = 0;
    
    public TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").
            deriveFont(Font.BOLD, 10), 2f, ColorF.GREEN, true);
    
    private String log = "";
    private static final int LOG_WIDTH = 200;
    private static final int LOG_LENGTH = 256;
    private float logHeight;

    private float mouthAngle = (float) Math.PI;
    private float transferSubimage = 0;
    
    private float scale = 0;
    private float inflateScale = 0;
    
    private int transferred = 0;
    
    /**
     * The value added per chunk. Ten chunks reach about 1716.70.
     */
    private static final double TRANSFER_MULTIPLIER = 171.67d;
    private double currentFunds = 0;
    private int[] fundsSubimage = null;
    
    /**
     * The new line is appended, the log is trimmed to its last 256 characters and rewrapped to 200
     * width. The height used by renderLog is then recomputed. Because the text is cut by
     * characters, the kept text can start partway through a line.
     */
    private void updateLog(String line)
    {
        Sound.playPitched("log");
        
        log += "\n" + line;
        
        // shorten log
        
        if(log.length() > LOG_LENGTH)
            log = log.substring(log.length() - LOG_LENGTH);
        
        log = font.getConstrainedText(log, LOG_WIDTH, null);
        
        logHeight = font.getStringHeight(log);
    }
    
    // render funds
    private final ColorF ghost = new ColorF(ColorF.BLACK, 0.5f);
    
    private void renderFunds(MatrixStack mv)
    {
        if(fundsSubimage != null)
        {
            hologram.render(0, -48, 96, 3.1f, 2.5f, 0,
                    new ColorF(ColorF.WHITE, 0.9f + (float) Calc.random(0.1d)));
            
            BogusCore.egl.setColor(ColorF.WHITE);
            mv.push();
            
            for(int digit : fundsSubimage)
            {
                back.render(0, 0, 0, 1.042f, 1, 0);
                
                mv.push();
                mv.translated(Calc.fastSin((tick + (digit * 3)) / 15f) * 4, Calc.fastCos((tick + (digit * 2)) / 16f) * 4, 0);
                digits.render(digit, 2, 2, 1, 1, 0, ghost);
                digits.render(digit, 0, 0, 1, 1, 0, ColorF.WHITE);
                mv.pop();

                mv.translated(100, 0, 0);
            }
            
            mv.pop();
            money.render(0, -126, 80, 3, 3, 0);
        }
    }
    
    private void stepFunds()
    {
        // update funds
        final double goal = transferred < 10 ? transferred * TRANSFER_MULTIPLIER : TRANSFER_MULTIPLIER * 10;
        final double prev = currentFunds;
        
        currentFunds = Calc.approachLin(currentFunds, goal, 25.25d);
        
        // update funds subimage
        if(currentFunds != prev || currentFunds == 0)
        {
            // The value is converted to whole cents and split into dollars and cents. For example,
            // 515.01 becomes "$0515.01".
            int money = (int) (currentFunds * 100d);
            final int denom = money % 100;
            String pref = ((money / 100) + "");
            
            // Pads the dollars to four digits, which the capped goal never exceeds.
            while(pref.length() < 4)
                pref = "0" + pref;
            
            String display = "$" + pref + "." + (denom < 10 ? "0" : "") + denom;
            // Eight glyphs, drawn 100 units apart by renderFunds.
            fundsSubimage = new int[display.length()];
            
            for(int i = 0; i < display.length(); i++)
                fundsSubimage[i] = getSubimageFromChar(display.charAt(i));
        }
    }
    
    private int getSubimageFromChar(char c)
    {
    	if(c == '$')
            return 10;
    	
        if(c == '.')
            return 11;
        
        // The characters '0' to '9' map to subimages 0 to 9, while '$' and '.' use 10 and 11.
        return Math.max(Math.min(c - 48, 57), 0);
    }
    
    public Win()
    {
        // Joins the current minigame's list with no position and draws at depth -100.
        super(HMinigame.me.list, null);
        
        Audio.playMusic(0, 0, 1, "paymentfight ending.ogg");
        
        setDepth(-100);
        
        updateLog("* BEGINNING TRANSMISSION... *");
        
        alarm(2, () -> updateLog("* INCREMENTING ILLEGAL FUND TRANSMISSION... *"));
        alarm(10, () -> updateLog("* SENDING ILLEGAL THEFT MONEY FROM ACCOUNT AB06U5 TO DR03M3... *"));
    }

    @Override
    public void step()
    {
        tick++;
        
        // enter
        scale = (float) Calc.approachDiv(
                Calc.approachLin(scale, 1, 0.05f), 1, 100d);
        // The target is transferred times 0.1, reaching 1 at ten chunks. Each step covers half the
        // remaining gap.
        inflateScale = (float) Calc.approachDiv(inflateScale, (transferred) * 0.1f, 2);
        
        if(transferred == 10)
            mouthAngle = Calc.approachLin(mouthAngle, 0, 0.2f);
        else if(scale >= 0.99f)
        {
            final float prev = transferSubimage;
            // At 0.25 per step a cycle takes 48 steps. The wrap is detected when the new value is
            // below the previous one.
            transferSubimage = (transferSubimage + 0.25f) % 12;
            
            // transfer
            if(transferSubimage < prev)
            {
                Sound.playPitched("drummer pay");
                transferred++;
                
                alarm(7, () -> updateLog("* `THANKS FOR THE ILLEGAL MONEY` -DRUMMER *"));
                
                if(transferred == 10)
                {
                    alarm(3, () -> updateLog("* ILLEGAL FUND TRANSFER COMPLETE! *"));
                    Sound.playPitched("chuckle");
                    Audio.stopMusic(0);
                    
                    alarm(90, () -> BogusCore.bogusCore.completeMinigame());
                }
                else
                    alarm(8, () -> updateLog("* TRANSFERRING NEXT ILLEGAL FUND CHUNK... (" + transferred + "/10)*"));
            }
        }
        
        stepFunds();
        
        super.step();
    }
    
    @Override
    public void render()
    {
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        
        mv.translated(412, 320, 0);
        float s = scale * 0.7f * inflateScale;
        mv.scalef(s, s, 1);
        mv.rotatef(Calc.fastSin(tick / 10f) * 0.03f, 0, 0, 1);
        
        closeup.render(0, 16, 16, 1, 1, 0, ghost);
        closeup.render(0, 0, 0, 1, 1, 0, ColorF.WHITE);
        closeup.render(1, 0, 0, 1, 1, mouthAngle);
  
        // transfer funds
        mv.pop();
        mv.push();
        mv.translated(432, 550 - (120 * scale), 0);
        mv.scalef(1.75f, 1.75f, 1);
        
        // Subimages 0 up to the whole part of transferSubimage stack cumulatively, and subimage 12
        // is always drawn on top.
        for(int i = 0; i <= transferSubimage; i++)
            transfer.render(i, 0, 0);
        
        transfer.render(12, 0, 0);
        
        mv.pop();
        
        // extra appearances
        if(scale >= 0.99f)
        {
            // incrementing funds
            mv.push();
            mv.translated(555, 300, 0);
            mv.scalef(0.35f, 0.35f, 1);
            renderFunds(mv);
            mv.pop();
            
            // log
            mv.push();
            mv.translated(80, 200, 0);
            renderLog(mv);
            mv.pop();
        }
    }
    
    private void renderLog(MatrixStack mv)
    {
        hologram.render(0, 0, logHeight, 0.78125f, 0.6f, 0,
                new ColorF(ColorF.WHITE, 0.9f + (float) Calc.random(0.1d)));
        
        mv.translated(4, 4, 0);
        BogusCore.egl.setColor(ghost);
        
        // The first pass draws a translucent black box offset by 4,4 as a shadow. The second pass
        // moves back and draws it opaque, and the text goes on top.
        for(int i = 0; i < 2; i++)
        {
            // draw log background
            Shape.drawRectangle(0, 0, LOG_WIDTH, logHeight);
            
            // draw log foreground
            if(i == 0)
            {
                mv.translated(-4, -4, 0);
                BogusCore.egl.setColor(ColorF.BLACK);
            }
        }
        
        BogusCore.egl.setColor(ColorF.WHITE);
        font.render(BogusCore.egl, log, 0, 0, Compass.NORTHWEST);
    }
}
