/*
 * Moves and draws one piece of junk that wanders an 864 by 486 area and wraps around its edges.
 * Each step adds the outputs of its randomly picked animators, read against the minigame's shared
 * animation counter, to position, scale and angle, then wraps the position back into range. Render
 * draws the sprite five times so a piece crossing an edge also shows on the opposite side.
 * junkulate swaps in a random sprite from any Junk size.
 */
package title.fenlanix;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import java.util.LinkedList;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.data.Pair;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;

public class Junko extends MinEntity
{
  private final LinkedList<Animator> animator = new LinkedList<Animator>();
  private Fenlanix minigame;
  
  private Pair<Sprite,Float> sprite;
  private final float scale;

  private float xscale = 1.f,yscale = 1.f,
      angle;
  
  public Junko(Fenlanix minigame, InstanceList list, Pair<Sprite,Float> sprite, final float scale)
  {
    super(list, new V2D(Calc.random(864), Calc.random(486)));
    this.minigame = minigame;
    this.scale = scale;
    this.sprite = sprite;
    // Each pick is independent, so one animator can appear more than once, and its effect is then
    // applied twice per step.
    int animators = 1+(int)Calc.random(4);
    
    while(animator.size() < animators)
      animator.add(Animator.values[(int)Calc.random(Animator.values.length)]);
  }
  
  @Override
  public void step()
  {
    for(Animator anim : animator) {
      pos.add(
          (anim.x!=null) ? anim.x.animate(this, minigame.animation) : 0,
          (anim.y!=null) ? anim.y.animate(this, minigame.animation) : 0
          );
      // Scale and angle offsets add up across steps rather than being set, so they drift by the
      // summed animator outputs.
      xscale += (anim.xscale != null) ? anim.xscale.animate(this, minigame.animation):0;
      yscale += (anim.yscale != null) ? anim.yscale.animate(this, minigame.animation):0;
      angle += (anim.angle != null) ? anim.angle.animate(this, minigame.animation):0;
    }

    
    // The loops bring back a position that moved more than one width or height in a step; a value
    // exactly at 864 or 486 is left as it is.
    while(pos.x() < 0)
      pos.add(864,0);
    while(pos.x() > 864)
      pos.add(-864,0);
    while(pos.y() < 0)
      pos.add(0,486);
    while(pos.y() > 486)
      pos.add(0,-486);
  }

  
  @Override
  public void render()
  {
    // Save the matrix
    MatrixStack mv = BogusCore.egl.modelviewMatrix();
    mv.push();
    // sprite.b fits the texture's larger side to 256, and scale is the Junk size factor.
    for(int i = 0; i < 5; i++) {
      
      // based on the base 256x256 images
      sprite.a.render(
          0.f, // z
          pos.x(),
          pos.y(),
          scale*sprite.b*xscale,
          scale*sprite.b*yscale,
          angle
          );
      // Translations add up: the five draws land at offsets (0,0), (-864,0), (0,486), (864,0) and
      // (0,-486), and the pop undoes their sum.
      if(i == 0) // from 0,0
        mv.translated(-864,0,0);
      else if(i == 1) // from -864,0 to 0,486
        mv.translated(864,486,0);
      else if(i == 2) // from 0,486 to 864,0
        mv.translated(864,-486,0);
      else if(i == 3) // from 864,0 to 0,-486
        mv.translated(-864,-486,0);
        
    }// end render loop, wrapping
    mv.pop();
    
  }// end render method

  /**
   * The size is picked first, then one of its sprites; this Junko keeps its own scale, so the new
   * sprite is drawn at the old size factor.
   */
  public void junkulate() {
    Fenlanix.Junk j = Fenlanix.Junk.values[(int)Calc.random(Fenlanix.Junk.values.length)];
    sprite = j.getSprite((int)Calc.random(j.distribution));
  }

}
