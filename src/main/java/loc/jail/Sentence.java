/*
 * Shows the remaining jail sentence as a red mm:ss clock with a black drop shadow, and counts it
 * down. A repeating alarm with period 30, matching Jail's 30 steps per second, takes one off the
 * World.JAIL sentence stat each time. At zero it stops the alarm, plays the freed sound and spawns
 * FromCell to leave the cell.
 */
package loc.jail;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sound;

import java.awt.Font;

import mini.owg.MinEntity;

import owg.util.editor2d.entity.Startable2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.World;

public class Sentence extends MinEntity implements Startable2D
{
    private MinEntity.Alarm alarm;
    private final ColorF color = new ColorF("#FF0C35");
    private final TTFFontRenderer LED = new TTFFontRenderer(TTFFontRenderer.getFont("TickingTimebombBB").deriveFont(Font.PLAIN, 48), 1.3f, color, true);
    private String time;
    
    private String digit(int digit)
    {
        // Pads to two digits: 5 gives 05, 12 gives 12.
        return digit < 10 ? "0" + digit : digit + "";
    }
    
    private void updateTime()
    {
        int t = (int)World.JAIL.stats.get("sentence");
        // 125 seconds gives 02:05; minutes are not wrapped at 60.
        time = digit(t / 60) + ":" + digit(t % 60);
    }
    
    public Sentence(V2D pos)
    {
        super(HMinigame.me.list, pos);
        LED.forceInitialization(BogusCore.egl);
        updateTime();
        alarm = repeatAlarm(() -> 30, () ->
        {
            // Clamped so the stat never goes below zero.
            double newTime = Math.max(World.JAIL.stats.get("sentence") - 1, 0);
            World.JAIL.stats.set("sentence", newTime);
            updateTime();
            if(newTime <= 0)
            {
                new FromCell();
                alarm.destroy();
                Sound.play("freed");
            }
            else
                Sound.playPitched("tick");
        });
        setDepth(-5);
    }

    @Override public void render()
    {
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push(); 
        mv.translated(pos.x(), pos.y(), 0);
        float offset = 1;
        mv.translatef(offset, offset, 0);
        LED.setColor(ColorF.BLACK);
        // Pass 0 draws in black shifted by offset (1, 1) as a shadow; pass 1 draws in red after
        // undoing the shift.
        for(int i = 0; i < 2; i++)
        {
            mv.push();
            // The half-size label is anchored southwest 4 units above pos; the time is anchored
            // northwest 4 units below.
            mv.translated(0, -4, 0);
            mv.scalef(.5f, .5f, 1f);
            LED.render(BogusCore.egl, "REMAINING SENTENCE", 0.0f, 0.0f, Compass.SOUTHWEST);
            mv.pop();
            mv.push();
            mv.translated(0, 4f, 0);
            mv.scalef(1, 1, 1f);
            LED.render(BogusCore.egl, time, 0.0f, 0.0f, Compass.NORTHWEST);
            mv.pop();
            if(i == 0)
            {
                LED.setColor(color);
                mv.translatef(-offset, -offset, 0);
            }
        }
        mv.pop();
    }

    @Override public void start()
    {
        Sound.play("locked");
    }
}
