package title.fenlanix;

import bogus.core.BogusCore;
import bogus.minigame.ConcatenatedMinigame;

import com.jogamp.opengl.GL;

import graphics.Shape;

import fenlanix.Sound;
import fenlanix.Sprite;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.TreeInstanceList;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class FenlanixText extends MinEntity
{
  public InstanceList subList = new TreeInstanceList();
  private double[] y = new double[]{-100.,-200.,-300.,-400.,-500.};
  private boolean webVisible = false;
  public FenlanixText(InstanceList list)
  {
    super(list, new V2D(0,0));
    this.setDepth(-100);
    
    // Adds one grid tile every 6 steps until 16 tiles (96 steps), then stops itself.
    alarm = repeatAlarm(()-> 6, ()->{
      if(gridProgress < 16) {
        gridProgress++;
        Sound.playPitched("grid", 0.2);
      } else
        alarm.destroy();
    });
    // At 210 steps the masked area switches from junk to a solid yellow fill.
    alarm(210,()->{
      Sound.playPitched("ding");
      dung = true;
      });
    // At 300 steps (5 s at 60 steps per second) control passes on.
    alarm(300, ()->{
      ConcatenatedMinigame c = ConcatenatedMinigame.instance();
      if(c == null) BogusCore.bogusCore.returnToMap(); else c.advance();
      }); // ends the FENLANIX.
  }
  private boolean dung = false;
  private Alarm alarm;
  private static final int GOAL_Y = 220;
  
  @Override
  public void step()
  {
    // The masked junk advances on about half the steps, so it moves at roughly half speed.
    if(Math.random()>0.5)
      subList.step();
    // Letters start dropping once the grid passes 10 tiles. Divisors 8, 11.2 up to 20.8 make later
    // letters settle later.
    if(gridProgress > 10) {
      for(int i = 0; i < 5; i++)
        y[i] = Calc.approachDiv(y[i], GOAL_Y, 8.d+i*3.2d);
      // Uses the slowest letter, so the web appears only after all letters are near 220.
      if(!webVisible && y[4] > GOAL_Y-10){
        webVisible = true;
        // Picks one of fenlanix0 to fenlanix7, the same count as Fenlanix.HUBOLS.
        Sound.play("fenlanix"+(int)Calc.random(8));
      }
    }
    super.step();
  }
  
  private void renderFenlanix(Sprite sprite) {
    // x is 176, 304, 432, 560, 688, which centres the middle letter on 432 = 864/2. Frame i is
    // drawn for letter i.
    for(int i = 0; i < 5; i++) {
      sprite.render(
          i,
          // target spacing is 128 between each one
          // horizontal center: 432
          176 + (i*128),
          y[i]);
    }
  }
  private void renderWeb(int pass) {
    if(webVisible)
      web.render(pass, 432.,316.);
  }
  
  private int gridProgress = 0;
  // Colors
  private final ColorF yellow = new ColorF("#F3FF0F");
  private final ColorF blue = new ColorF("#7CC4FF");
  
  // Graphics
  private final Sprite fenlanix = new Sprite("fenlanix");
  private final Sprite back = new Sprite("hubolback");
  private final Sprite web = new Sprite("website");
  
  private final Sprite grid = new Sprite("grid");
  @Override
  public void render()
  {
    MatrixStack mv = BogusCore.egl.modelviewMatrix();

    // Render the grid
    mv.push();
    mv.translated(-20.f,248.f,0);
    mv.scalef(4,4,1);
    mv.rotatef(0.785f, 0,0,1);
    // There are 3 color changes.
    // then 1 translation

    for(int i = 0; i < gridProgress; i++)
    {
      // A three-tile cycle: blue at the origin, yellow at y 32, yellow at y -32. Then the origin
      // moves by (32,-32), so tiles march diagonally until the pop.
      int r = i%3;
      
      if(r==0)
        grid.render(0.f,0.f,0.f, 1.f,1.f, 0.f,blue);
      else if(r==1){
        grid.render(0.f,32.f,0.f, 1.f,1.f, 0.f,yellow);
      } else {
        grid.render(0.f,0.f,-32.f, 1.f,1.f, 0.f,yellow);
        mv.translated(32,-32,0);
      }
    }
 
    
    mv.pop();
    BogusCore.egl.setColor(ColorF.WHITE);
    // render the background fenlanix
    renderFenlanix(back);
    renderWeb(0);
    
    // Set the stencil up
    BogusCore.egl.setColor(new ColorF(ColorF.WHITE,0.01f));
    BogusCore.egl.setAlphaTestEnabled(true); // transparent pixels fail the alpha test
    BogusCore.egl.setAlphaTestThreshold(0.009f);
    // Clears last frame's mask before this frame writes a new one.
    BogusCore.egl.clearStencil(0);
    BogusCore.egl.setStencilTestEnabled(true);
    BogusCore.egl.setStencilFunc(
        GL.GL_ALWAYS, // draw if this test passes
        1, //ARB_mask value
        0xFF); // ARB_mask mask
    BogusCore.egl.setStencilOp(
        GL.GL_KEEP, // stencil fails
        GL.GL_KEEP, // depth fails
        GL.GL_REPLACE); // pass
      // render the mask
    renderFenlanix(fenlanix);
    renderWeb(1);
    
    // Mask established. Change stencil test.
    BogusCore.egl.setStencilFunc(
        GL.GL_EQUAL, // draw if this test passes
        1, //ARB_mask value
        0xFF); // ARB_mask mask 
    // Later draws only touch pixels where the mask wrote 1, and KEEP leaves the mask unchanged.
    BogusCore.egl.setStencilOp(
        GL.GL_KEEP, // stencil fails
        GL.GL_KEEP, // depth fails
        GL.GL_KEEP); // pass
    // Remove the alpha test
    BogusCore.egl.setAlphaTestEnabled(false);
 
    // JUNK
    if(!dung){
      BogusCore.egl.setColor(ColorF.WHITE);
      subList.render();
    } else {
      BogusCore.egl.setColor(ColorF.YELLOW);
      Shape.drawRectangle(0, 0, 864, 486);
      BogusCore.egl.setColor(ColorF.WHITE);
    }
    
    // Must be off before other entities render, or they would be clipped to the letters.
    BogusCore.egl.setStencilTestEnabled(false); 
    
  }
}
