/*
 * Draws a static backdrop model, stretched large, behind the play area. It has no behaviour of its
 * own.
 */
package mini.click;

import bogus.core.BogusCore;

import fenlanix.Entity;

import owg.util.opengl.ObjModel;

import world.Global;

public class Outdoors extends Entity
{
  public ObjModel model = ObjModel.get( BogusCore.egl, Global.contentRelative( "outdoors.obj" ), null, null);

  public Outdoors()
  {
    super(0,0);
  }

  public void step()
  {

  }

  public void render()
  {
    BogusCore.egl.modelviewMatrix().push();

    // The backdrop is placed 800 behind the plane the target moves in.
    BogusCore.egl.modelviewMatrix().translated(332, 643, -800);
    BogusCore.egl.modelviewMatrix().scalef( 1100, 1000, 1000 );

    BogusCore.egl.modelviewMatrix().rotatef( 1.5f, 1, 0, 0 );
    model.render();

    BogusCore.egl.modelviewMatrix().pop();
  }
}
