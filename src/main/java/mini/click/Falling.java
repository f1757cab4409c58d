/*
 * A model dropped as a prop. It starts above the view and behind the play area, drifts sideways,
 * speeds up under gravity, and spins until it passes y 950, where it destroys itself.
 */
package mini.click;

import bogus.core.BogusCore;

import fenlanix.Entity;

import owg.util.Calc;
import owg.util.euclidian.V3F;
import owg.util.opengl.ObjModel;

public class Falling extends Entity
{
  /**
   * The prop starts at least 200 behind the plane the target moves in.
   */
  private double z = -200 - Calc.random( 500 );
  private double zspeed = Calc.rangedRandom( 0.1d );

  private V3F rot;
  private V3F rotSpd;
  private final ObjModel model;

  {
    rot = new V3F( (float)Calc.random(6.28d), (float)Calc.random(6.28d), (float)Calc.random(6.28d) );
    rotSpd = new V3F( (float)Calc.rangedRandom(0.025d), (float)Calc.rangedRandom(0.025d), (float)Calc.rangedRandom(0.025d) );
  }

  public Falling(ObjModel model, double vspeed)
  {
    super(-200 + Calc.random(1264), -500);
    this.model = model;
    hspeed = Calc.rangedRandom(1);
    // The given speed gets a small random extra before being stored. The target's clicks pass 30
    // and its timer passes 0.
    vspeed += Calc.random(1);
    this.vspeed = vspeed;
    // xscale is used as a uniform scale on all three axes.
    xscale = 16f + (float)Calc.random(96);
  }

  public void step()
  {
    x += hspeed;
    y += vspeed;
    z += zspeed;
    rot = rot.add( rotSpd );
    // Gravity adds 0.02 to the downward speed each step.
    vspeed += 0.02d;
    if( y >= 950 )
    {
      destroy();
    }
  }

  public void render()
  {
    BogusCore.egl.modelviewMatrix().push();

    BogusCore.egl.modelviewMatrix().translated(x, y, z);
    BogusCore.egl.modelviewMatrix().scalef( xscale, xscale, xscale );

    BogusCore.egl.modelviewMatrix().rotatef(rot.x(), 1, 0, 0);
    BogusCore.egl.modelviewMatrix().rotatef(rot.y(), 0, 1, 0);
    BogusCore.egl.modelviewMatrix().rotatef(rot.z(), 0, 0, 1);
    model.render();

    BogusCore.egl.modelviewMatrix().pop();
  }
}
