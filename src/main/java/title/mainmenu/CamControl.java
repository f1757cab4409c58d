/*
 * Drives the main menu's 3D camera and weather. On creation it loops rain audio, sets grey fog,
 * picks a first shot and then re-picks one on a repeating alarm of 360 plus a random number of
 * ticks. Each shot gives the camera's position and look-at target small random drift speeds. Once
 * lightning is called, it flashes the clear colour and fog white, fades back through two alarms
 * and schedules the next strike.
 */
package title.mainmenu;

import audio.Audio;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sound;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ObjModel;

public class CamControl extends MinEntity
{
  /**
   * Starting above 3 makes the first update take the start shot and reset to 0; after that the
   * order is three random shots, then the start shot again.
   */
  private int count = 10000;
  private final MainMenu mm;
  public CamControl(MainMenu mm)
  {
    super(HMinigame.me.list, new V2D(0,0));
    this.mm = mm;
    Audio.loop("rain", null, 1.0, null, 1.0);
    fog();
    updateCamera();
    this.repeatAlarm(()->360+(int)Calc.random(180), ()->updateCamera());
  }
  
  private void fog2() {
    ColorF c = new ColorF(0.875f, 0.875f, 0.875f, 1.0f);
    mm.camera.clearColor = c;
    BogusCore.egl.setFog(c, 2, 16);
  }
  
  private void fog() {
    ColorF c = new ColorF(0.667f, 0.667f, 0.667f, 1.0f);
    mm.camera.clearColor = c;
    BogusCore.egl.setFog(c, 2, 16);
  }
  
  private void prepareLightning() {
    alarm(720+(int)Calc.random(180), ()->lightning());
  }
  
  public void lightning()
  {
    /* white fog
     * goes from 6 to 24
     */
    mm.camera.clearColor = ColorF.WHITE;
    // The flash lasts 4 ticks, a lighter grey follows for 4 more, and the next strike is scheduled
    // 30 ticks later with its own random delay.
    BogusCore.egl.setFog(ColorF.WHITE, 6, 24);
    alarm(4, ()->fog2());
    alarm(8, ()->fog());
    alarm(30, ()->prepareLightning());
    Sound.playPitched("thunder");
  }
  
  private void updateCamera() {
    V3D pos, at;
    count++;
    if(count <= 3) {
      double dir = Calc.random(6.28);
      double len = 1 + Calc.random(3.d);
      pos = new V3D(
          Calc.dirX(len, dir), // x
          Calc.dirY(len, dir), // y
          0); // doesn't matter
      ObjModel m = mm.scene.getModel(); MatrixStack t = mm.scene.getTransform();
      float[] v = m.getVertices();
      float[] n = m.getNormals();
      float[] tmp = new float[3];
      double groundZ = 4;
      // Only vertices whose normal's z is above 0.7 count as ground. Each one within 12 units,
      // after the scene transform, pulls groundZ toward its height with weight 1/max(1, 4d): at
      // d=2 the weight is 0.125, so groundZ 4 and vertex z 0 give 3.5.
      for(int i = 0; i < n.length; i+=3) {
        if(n[i+2] > 0.7) {
          System.arraycopy(v, i, tmp, 0, 3);
          t.transform(tmp);
          double d = Calc.dist(tmp[0], tmp[1], pos.x(), pos.y());
          if(d < 12.) { // within a short distance
            // divide d... smaller is better
            double w = 1./Math.max(1,d*4);
            groundZ = (groundZ)*(1-w)+(tmp[2]*w);
          }
        }
      }
      // found the ground height near the camera.
      pos.z(groundZ*3.+0.7);
      // add some randomness
      dir = Calc.random(6.28);
      len = 4 + Calc.random(3.d);
      at = new V3D(
          Calc.dirX(len, dir), // x
          Calc.dirY(len, dir), // y
          0.25+Calc.random(0.5));
    } else {
      pos = MainMenu.startPos;
      at = MainMenu.startAt;
      count = 0;
    }

    
    mm.camera.pos.set(pos);
    mm.camera.lookat.set(at);
    mm.camera.speed.set(generateSpeed(0.0005d));
    mm.camera.lookatSpeed.set(generateSpeed(0.0005d));
  }
  
  /**
   * Three rangedRandom components give a random direction, which is normalized and scaled so the
   * speed has the multiplier's length.
   */
  private V3D generateSpeed(double multiplier)
  {
    return new V3D(Calc.rangedRandom(1),Calc.rangedRandom(1),Calc.rangedRandom(1)).normalize().multiply(multiplier);
  }
  
}
