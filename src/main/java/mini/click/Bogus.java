/*
 * Runs the clicking target. It bounces inside a rectangle, and each click on it drops falling
 * props, counts a death in the graveyard and respawns it faster. After fifteen clicks it parks and
 * pleads, typing two lines through a chain of alarms that then brings the cursor forward and
 * re-enables clicking. One more click starts the dying state, which shakes it, raises the bloom
 * every step and finally completes the minigame.
 */
package mini.click;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.Entity;
import fenlanix.Mask;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.ObjModel;
import owg.util.opengl.TTFFontRenderer;

import world.Global;
import world.graveyard.Graveyard;
import world.graveyard.Killable;

public class Bogus extends Entity
{
  private enum Bounce
  {
    /**
     * Says which velocity components to flip when the target touches the bounds.
     */
    H(true,false), V(false,true), BOTH(true,true), NONE(false,false);
    public boolean h, v;

    Bounce(boolean h, boolean v)
    {
      this.h = h;
      this.v = v;
    }
  }

  private enum State
  {
    NORMAL, PLEAD, DYING
  }

  ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("bogus.obj"), null, null);
  private int level = -1;
  /**
   * Left, top, right and bottom limits for the target's position, as used by bounce and the clamp
   * in step.
   */
  private final int[] bounds = new int[] { 48, 64, 816, 438 };
  private boolean moused = false;
  private boolean clickable = true;

  private float scale = 1f;
  private double z = 0f;
  private State state = State.NORMAL;
  private int lineAt = 0;
  private final String[] lines = { "All of this senseless clicking...", "Won't anyone think of the children?" };
  private String text = "";

  private final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("comic").deriveFont(Font.PLAIN, 32f), 2.3f, ColorF.WHITE, true);

  public Bogus()
  {
    super(0, 0, 6);
    setDepth(-500000000);
    // advance moves level from -1 to 0 and places the target. Alarm 0 then starts the stream of
    // falling props.
    advance();
    alarm[0] = 5;
    font.forceInitialization(BogusCore.egl);
    mask = new Mask(new Sprite("mask", 0.5f, 0.8f));
  }

  public void alarmEvent(int index)
  {
    if( index == 0 )
    {
      fall(1, 0);
      // Alarm 0 re-arms itself in every state, so props keep falling until the minigame ends.
      alarm[0] = 5 + (int) Calc.random(15);
    } else if( index == 1 )
    {
      // Type out the current line one character at a time
      String goal = lines[lineAt];
      if( text.length() < goal.length() )
      {
        text += goal.charAt(text.length());
        Sound.playPitched("boink");
        x += Calc.rangedRandom(6);
        y += Calc.rangedRandom(6);
        alarm[1] = 2;
      } else
      {
        // Once the line is fully typed, alarm 2 waits 60 steps before clearing it.
        alarm[2] = 60;
      }
    } else if( index == 2 )
    {
      text = "";
      lineAt++;
      if( lineAt < lines.length )
      {
        alarm[1] = 30;
      } else
      {
        // After the last line, alarm 3 brings the cursor forward, and alarm 4 re-enables clicking
        // 90 steps later.
        alarm[3] = 30;
      }
    } else if( index == 3 )
    {
      Click.me.cursor.bringForward();
      alarm[4] = 90;
    } else if( index == 4 )
    {
      clickable = true;
    } else if( index == 5 )
    {
      // Alarm 5 is only set on entering DYING.
      BogusCore.bogusCore.completeMinigame();
    }
  }

  private void fall(int n, double vsp)
  {
    for(int i = 0; i < n; i++)
    {
      new Falling(Calc.choose(Click.me.bagel, Click.me.spoon), vsp);
    }
  }

  private float speed()
  {
    // Speed grows by 0.8 per level: level 0 moves at 4, and level 14 at 15.2.
    return 4f + (level * 0.8f);
  }

  private void advance()
  {
    // Every advance except one made from DYING counts a death, including the first call from the
    // constructor.
    if( state != State.DYING )
    {
      Graveyard.incrementMassGrave(Killable.BOGUS);
    }
    if( state == State.NORMAL )
    {
      x = 48 + (Calc.random(768));
      // y can start below bounds[1] (64). In that case bounce clamps it on the next step.
      y = 48 + (Calc.random(390));
      level++;
      setDirSpeed(Calc.random(360), speed());

      // The fifteenth click arrives here with level 15. The target parks at its plead spot, stops,
      // and stays unclickable until alarm 4; alarm 1 starts typing the first line after 120 steps.
      if( level >= 15 )
      {
        x = 432;
        y = 253;
        xstart = x;
        ystart = y;
        hspeed = 0;
        vspeed = 0;
        state = State.PLEAD;
        scale = 1;
        moused = false;
        clickable = false;
        alarm[1] = 120;
      }
    } else if( state == State.PLEAD )
    {
      // A click while pleading, possible only after alarm 4, fades the music and allows 160 steps
      // of dying before completion.
      Audio.stopMusic(5);
      state = State.DYING;
      alarm[5] = 160;
    }
  }

  private Bounce bounce()
  {
    boolean v = y <= bounds[1] || y >= bounds[3];
    boolean h = x <= bounds[0] || x >= bounds[2];
    if( h && v )
    {
      return Bounce.BOTH;
    } else if( h )
    {
      return Bounce.H;
    } else if( v )
    {
      return Bounce.V;
    }
    return Bounce.NONE;
  }

  private void move()
  {
    x += hspeed;
    y += vspeed;
  }

  public void step()
  {
    if( state == State.NORMAL )
    {
      move();
      Bounce b;
      if( (b = bounce()) != Bounce.NONE )
      {
        Sound.playPitched("boink");
        // Clamping pulls the target back inside, so after its speed flips it moves away instead of
        // staying out of bounds.
        x = Math.min(bounds[2], Math.max(x, bounds[0]));
        y = Math.min(bounds[3], Math.max(y, bounds[1]));
        if( b.h )
        {
          hspeed *= -1;
        }
        if( b.v )
        {
          vspeed *= -1;
        }
      }
    } else if( state == State.PLEAD )
    {
      // The target rises toward the camera by adding 3 and then growing 2%, for example 0 to 3.06
      // to 6.18, until z passes 450.
      if( z < 450 )
      {
        z += 3;
        z *= 1.02d;
      }
      x = Calc.approachDiv(x, xstart + Calc.rangedRandom(1), 10);
      y = Calc.approachDiv(y, ystart + Calc.rangedRandom(1), 10);
    } else
    {
      // Dying jitters the current position before easing back to the start, so it shakes harder
      // than while pleading, and it raises the bloom every step.
      x = Calc.approachDiv(x + Calc.rangedRandom(10), xstart + Calc.rangedRandom(1), 10);
      y = Calc.approachDiv(y + Calc.rangedRandom(10), ystart + Calc.rangedRandom(1), 10);
      Click.me.increaseBloom();
    }

    if( clickable )
    {
      boolean moused = mask.contains(this, Input.mouseX, Input.mouseY);
      // The sound plays only on the step where the pointer first enters the mask.
      if( moused == true && this.moused == false )
      {
        Sound.playPitched("moused");
      }
      this.moused = moused;
      if( Input.checkFrameButton(1) && moused )
      {
        Sound.playPitched("click");
        fall(2, 30);
        advance();
      }
      // Scale eases toward 1.2 while hovered and back to 1 otherwise.
      scale = (float) Calc.approachDiv(scale, moused ? 1.2f : 1f, 3);
    }
    alarmStep();
  }

  public void render()
  {
    // The negative Y scale mirrors the model, which reverses its triangle winding. Face culling is
    // therefore off while it draws and turned back on afterwards.
    BogusCore.egl.setCullFaceEnabled(false);

    BogusCore.egl.modelviewMatrix().push();
    BogusCore.egl.modelviewMatrix().translated(x, y, z);
    BogusCore.egl.modelviewMatrix().scalef(60f * scale, -60f * scale, 32f);
    model.render();
    BogusCore.egl.modelviewMatrix().pop();
    BogusCore.egl.setCullFaceEnabled(true);

    if(text.length() > 0)
    {
      BogusCore.egl.pushAttribs( -1 );
      BogusCore.egl.modelviewMatrix().push();
      BogusCore.egl.projectionMatrix().push();
      BogusCore.egl.resetAttribs( -6L );
      BogusCore.egl.modelviewMatrix().identity();
      BogusCore.egl.projectionMatrix().identity();
      // The text box uses its own 864 by 486 screen projection, independent of the 3D camera.
      // Attributes and both matrices are restored afterwards.
      BogusCore.egl.projectionMatrix().ortho(0, 864, 486, 0, -1, 1);
      BogusCore.egl.modelviewMatrix().push();
      BogusCore.egl.modelviewMatrix().translatef(100, 386, 0);
      BogusCore.egl.setColor(ColorF.BLACK);
      Shape.drawRectangle( true, 0,0, 664, 80 );
      // Centring uses the width of the whole line, not just the typed part, so letters appear in
      // place. For example, a 400-wide line starts at 332 - 200 = 132 inside the 664-wide box.
      font.render(BogusCore.egl, text, 332 - (int)(font.getLineWidth(lines[lineAt]) / 2f), 0, Compass.NORTHWEST);
      BogusCore.egl.modelviewMatrix().pop();
      BogusCore.egl.modelviewMatrix().pop();
      BogusCore.egl.projectionMatrix().pop();
      BogusCore.egl.popAttribs();
    }
  }
}
