/*
 * Draws one spinning block of the arena frame. Each step its Anim advances a rotation, which is
 * re-randomised whenever a countdown runs out, and render applies that rotation to the shared
 * block model at 32 units.
 */
package mini.click;

import bogus.core.BogusCore;

import fenlanix.Entity;

import owg.util.Calc;

public class Block extends Entity
{
  private Anim anim = new Anim();

  public Block(double x, double y)
  {
    super(x, y);
  }

  public void step()
  {
    anim.step();
  }

  public void render()
  {
    BogusCore.egl.modelviewMatrix().push();

    BogusCore.egl.modelviewMatrix().translated(x, y, 0);
    BogusCore.egl.modelviewMatrix().scalef(32f, 32f, 32f);
    BogusCore.egl.modelviewMatrix().rotatef(anim.rot[0], 1, 0, 0);
    BogusCore.egl.modelviewMatrix().rotatef(anim.rot[1], 0, 1, 0);
    BogusCore.egl.modelviewMatrix().rotatef(anim.rot[2], 0, 0, 1);
    Click.me.block.render();

    BogusCore.egl.modelviewMatrix().pop();
  }

  private class Anim
  {
    public float[] rot = new float[]{ 0, 0, 0 };
    private float[] spd = new float[]{ 0, 0, 0 };
    private int timer;

    public Anim()
    {
      anew();
    }

    private void anew()
    {
      timer = 3 + (int)Calc.random(50);
      spd = new float[]{ 0, 0, 0 };
      // Two random axis picks can land on the same axis, so either one or two axes get a speed.
      for(int i = 0; i < 2; i++)
      {
        spd[(int)Calc.random(3)] = (float)Calc.rangedRandom(0.1d);
      }
      rot = new float[]{ 0, 0, 0 };
      // Each new cycle restarts from zero rotation, with one random axis given a random starting
      // angle.
      rot[(int)Calc.random(3)] = (float)Calc.random(6.28d );
    }

    public void step()
    {
      for(int i = 0; i < 3; i++)
      {
        rot[i] += spd[i];
      }
      // When the countdown of 3 plus a random amount reaches zero, anew picks fresh speeds and
      // angles.
      timer--;
      if(timer <= 0)
      {
        anew();
      }
    }
  }
}
