/*
 * Draws a texture as a unit square moved, rotated and scaled around a movable origin. The
 * constructors either look up a texture by name through TextureLib or take one directly, default
 * the origin to Compass.CENTER and turn off texture repeating. Every render overload ends in the
 * seven-argument form. That form pushes and pops the modelview matrix, and also the texture matrix
 * when the texture has subimage multipliers, so the caller's matrices come back unchanged.
 */
package fenlanix;

import bogus.core.BogusCore;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import static bogus.core.BogusCore.egl;

public class Sprite
{
   public final Tex texture;
   /**
    * Taken from the texture's length, or 0 when the texture is null.
    */
   public final short length;
   /**
    * Origin as a fraction of the texture size, because render scales by the texture width and
    * height before translating by -oX and -oY; 0.5 puts the texture's middle at (x, y).
    */
   public float oX = .5f;
   public float oY = .5f;
   
   public Sprite(final String name) { this(TextureLib.tex(name)); }
   public Sprite(final String name, final Compass origin) { this(TextureLib.tex(name), origin); }
   public Sprite(final String name, final float oX, final float oY) { this(TextureLib.tex(name), oX, oY); }
   public Sprite(final Tex tex) { this(tex, Compass.CENTER); }
   public Sprite(final Tex tex, final Compass origin) { this(tex, origin.dx, origin.dy); }
   /**
    * A null texture is accepted with only a warning, and repeating is switched off only when a
    * texture exists.
    */
   public Sprite(final Tex tex, final float oX, final float oY)
   {
      if (tex == null)
         System.err.println("Warning: Creating Sprite for non-existing texture");
      texture = tex;
      if (tex != null)
         texture.setRepeating(BogusCore.egl, false, false);
      length = tex == null ? 0 : tex.length;
      setOrigin(oX, oY);
   }
   
   public void setOrigin(final Sprite s) { setOrigin(s.oX, s.oY); }
   public void setOrigin(final Compass c) { setOrigin(c.dx, c.dy); }
   public void setOrigin(final float oX, final float oY)
   {
      this.oX = oX;
      this.oY = oY;
   }
   
   public void render(double imageSingle, final double x, final double y)
   { render(imageSingle, x, y, 1, 1, 0, null); }
   public void render(double imageSingle, final double x, final double y, final ColorF color)
   { render(imageSingle, x, y, 1, 1, 0, color); }
   public void render(double imageSingle, final double x, final double y, final float xscale, final float yscale, final float angle)
   { render(imageSingle, x, y, xscale, yscale, angle, null); }
   /**
    * imageSingle is cut to an int to choose the frame. The unit square is shifted by the origin,
    * scaled to texture size times scale, rotated by -angle and moved to (x, y); e.g. oX 0.5, width
    * 32 and xscale 2 span x-32 to x+32.
    */
   public void render(double imageSingle, final double x, final double y, final float xscale, final float yscale, final float angle, final ColorF color)
   {
      // A null color keeps whatever color egl already has.
      if (color != null)
         egl.setColor(color);
      
      // Computed once so the texture-matrix push and pop below stay paired.
      final boolean scale = texture.xMult != 1 || texture.yMult != 1;
      
      egl.enableTexture2D(texture, (int)imageSingle);
      
      egl.modelviewMatrix().push();
      egl.modelviewMatrix().translatef((float)x, (float)y, 0);
      egl.modelviewMatrix().rotatef(-angle, 0, 0, 1);
      egl.modelviewMatrix().scalef(xscale * texture.width, yscale * texture.height, 1);
      egl.modelviewMatrix().translatef(-oX, -oY, 0);
      
      // Subimages
      if (scale)
      {
         egl.textureMatrix().push();
         egl.textureMatrix().scalef(texture.xMult, texture.yMult, 1);
      }
      egl.nwSquare.render();
      // Subimages
      if (scale)
         egl.textureMatrix().pop();

      egl.modelviewMatrix().pop();
   }
}
