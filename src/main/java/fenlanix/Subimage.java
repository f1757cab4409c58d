/*
 * Describes one animation frame: the subimage index, how many frames it lasts and an xscale. The
 * overloads default the duration to 1 and the xscale to Animation.XSC_UNCHANGED.
 */
package fenlanix;

import bogus.core.BogusCore;

public class Subimage
{
   public final int subimage;
   public final int frameDuration;
   public final float xscale;
   
   public Subimage(final int subimage)
   { this(subimage, 1, Animation.XSC_UNCHANGED); }
   public Subimage(final int subimage, final double duration)
   { this(subimage, duration, Animation.XSC_UNCHANGED); }
   public Subimage(final int subimage, final double duration, final float xscale)
   {
      this.subimage = subimage;
      // Seconds become frames at the target FPS, cut to an int and kept at least 1; e.g. 0.25 at
      // 60 FPS gives 15, and 0.001 gives 1.
      this.frameDuration = (int)Math.max(duration * BogusCore.getTargetFPS(), 1);
      this.xscale = xscale;
   }
}
