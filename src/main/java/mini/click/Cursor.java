/*
 * Shows a 3D mouse model at the pointer that wobbles on a 60-step cycle. Once bringForward is
 * called, the model grows toward the camera and then pulls the camera back, further the farther
 * the pointer is from the centre (432, 243).
 */
package mini.click;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Entity;

import owg.util.Calc;
import owg.util.euclidian.V3D;
import owg.util.opengl.ObjModel;

import world.Global;

public class Cursor extends Entity
{
  ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("mouse.obj"), null, null);

  // Wobble phase, cycles through 0..60
  private float phase = 0f;
  private boolean goForward = false;
  private double z = 16;

  public Cursor()
  {
    super(0,0);
    updatePosition();
  }

  private void updatePosition()
  {
    x = Input.mouseX;
    y = Input.mouseY;
    phase = (phase + 1) % 60;
  }

  private double camZ = 610d;

  public void step()
  {
    updatePosition();

    if(goForward)
    {
      if( z < 500 )
      {
        // z grows by 8% per step, starting from 16, until it reaches 500.
        z = Math.min(500,z * 1.08);
      }else
      {
        Click.me.camera.pos.accelerateTowards(new V3D(432, 243, 610 + camZ), 40);
      }
      // The offset eases toward z times the pointer's distance from the centre over 250, capped at
      // 1.2. At a distance of 250 the target offset is 500.
      camZ = Calc.approachDiv(camZ, z * (float)Math.min( Calc.dist(x, y, 432, 243) / 250d, 1.2f ), 9);
    }
  }

  public void bringForward()
  {
    goForward = true;
  }

  public void render()
  {
    BogusCore.egl.modelviewMatrix().push();
    BogusCore.egl.modelviewMatrix().translated(x, y, z);
    BogusCore.egl.modelviewMatrix().scalef(32f, -32f, 32f);
    // Dividing phase by 30 and multiplying by pi gives one full sine wave every 60 steps.
    BogusCore.egl.modelviewMatrix().rotatef(Calc.fastSin((phase / 30f) * (float)Math.PI) * 0.1f, 0, 1, 0);
    model.render();
    BogusCore.egl.modelviewMatrix().pop();
  }
}
