/*
 * Draws a panel with a row of tabs above its top edge and shows the selected tab's body, shrinking
 * the font until the text fits. Each setter refreshes the state derived from it: setSprite and
 * setSize recompute scales and tab spacing, setSize and setPadding rewrap and refit every body,
 * and setSelectedIndex and setPadding move the body anchor. A new box has width and height 0 until
 * setSize is called. render and getTabIndexAt use the same tab geometry, so a click lands on the
 * tab drawn under it.
 */
package fenlanix;

import static bogus.core.BogusCore.egl;

import java.awt.Font;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.World;

public class TabbedBox
{
   private static final float BASE_SIZE = 22;
   private static final Font BASIC_FONT = TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD, BASE_SIZE);
   private final TTFFontRenderer font = new TTFFontRenderer(BASIC_FONT, ColorF.BLACK, true);
   
   private static final Sprite DEFAULT_BOX = new Sprite("-box");
   private static final Sprite DEFAULT_TAB = new Sprite("-tab");
   /**
    * The selected tab sits one LOWERED_Y below the box top and the others sit two below, so the
    * selected tab stands higher.
    */
   private static final double LOWERED_Y = 8;
   
   private Sprite box;
   private Sprite tab;
   private final Tab[] tabs;
   private int selectedIndex;
   private int width;
   private int height;
   private float xscale, yscale;
   private float tabXScale, tabYScale;
   private double adjustedY;
   private double padding;
   private double xbody, ybody;
   private double tabSpacing;
   
   /**
    * Limits are twice the padded box size, because body text is drawn at half scale.
    */
   private int widthLimit, heightLimit;
   
   /**
    * Needs at least one tab, since setSprite reaches updateBodyLocation, which reads
    * tabs[selectedIndex] and selectedIndex starts at 0.
    */
   public TabbedBox(final Tab... tabs)
   {
      this.tabs = tabs;
      setSprite(DEFAULT_BOX, DEFAULT_TAB);
      font.forceInitialization(egl);
   }
   
   public static TabbedBox getMinigameBox(final World w, final boolean noCredits)
   {
      final Tab credits = new Tab("Credits", java.awt.event.KeyEvent.VK_C, "-viewcredits", w.credits);
      TabbedBox t = null;
      if (w.controls != null)
      {
         Tab instructions = new Tab("Instructions", noCredits ? Tab.NO_KEY : java.awt.event.KeyEvent.VK_I, "-viewinstructions", new String[]{ w.controls.description }, Compass.NORTH, new ControlsRenderer(.33f, w.controls.mappings));
         if (noCredits)
            t = new TabbedBox(instructions);
         else
            t = new TabbedBox(instructions, credits);
      }
      else
      {
         assert !noCredits : "No credits or instructions for " + w + "!!";
         t = new TabbedBox(credits);
      }
      t.setSize(350, 350);
      t.setPadding(10);
      return t;
   }
   
   public int getNumTabs()
   { return tabs.length; }
   public Tab getTab(final int index)
   { return tabs[index]; }
   
   public int getSelectedIndex()
   { return selectedIndex; }
   
   /**
    * Sets the box origin to NORTHWEST and the tab origin to SOUTHWEST on the passed sprites
    * themselves; the default sprites are static, so every box shares them.
    */
   public void setSprite(final Sprite box, final Sprite tab)
   {
      this.box = box;
      box.setOrigin(Compass.NORTHWEST);
      
      this.tab = tab;
      tab.setOrigin(Compass.SOUTHWEST);
      
      updateScale();
   }
   public void setSprite(final String box, final String tab)
   { setSprite(new Sprite(box), new Sprite(tab)); }
   
   public void setSize(final int width, final int height)
   {
      this.width = width;
      this.height = height;
      
      updateScale();
      updateSizeLimit();
   }
   
   /**
    * Only array indexing checks the range. A sound plays only when asked for and when the tab has
    * one.
    */
   public void setSelectedIndex(final int selectedIndex, final boolean playSound)
   {
      this.selectedIndex = selectedIndex;
      
      if (playSound && tabs[selectedIndex].sound != null)
         Sound.playPitched(tabs[selectedIndex].sound);
      
      updateBodyLocation();
   }
   
   public void setPadding(final double padding)
   {
      this.padding = padding;
      updateSizeLimit();
      updateBodyLocation();
   }
   
   private TTFFontRenderer getFont(final float size)
   {
      final Font f = BASIC_FONT.deriveFont(size);
      return new TTFFontRenderer(f, ColorF.BLACK, true);
   }
   
   /**
    * Rewraps every tab's body to widthLimit, then shrinks the font until the wrapped text fits
    * heightLimit.
    */
   private void updateTabFonts()
   {
      for (final Tab t : tabs)
      {
         // First tries the base size with the shared font; the search runs only when that text is
         // too tall.
         String text = font.getConstrainedText(t.body, widthLimit, null);
         float size = BASE_SIZE;
         TTFFontRenderer f = getFont(size);

         // Binary search for the largest font size whose text fits the height limit
         if (f.getStringHeight(text) > heightLimit)
         {
            // The search starts at 11 and moves by 5.5, 2.75 and so on, halving eight times, so
            // the size stays between about 0.04 and 21.96. E.g. 11 fits, giving 16.5; 16.5 is too
            // tall, giving 13.75.
            float divisor = 11;
            size -= divisor;
            for (int step = 0; step < 8; step++)
            {
               f = getFont(size);
               text = f.getConstrainedText(t.body, widthLimit, null);
               divisor /= 2;
               if (f.getStringHeight(text) > heightLimit)
                  size -= divisor;
               else
                  size += divisor;
            }
         }
         
         // The text keeps the wrap from the last size tested, while size has already taken one
         // more step.
         t.bodyScale = size/BASE_SIZE;
         t.bodyConstrained = text;
      }
   }
   
   private void updateSizeLimit()
   {
      // The padded size is cut to an int before doubling; e.g. 350 with padding 10 gives 660.
      widthLimit = (int)(width - padding * 2) * 2;
      heightLimit = (int)(height - padding * 2) * 2;      
      updateTabFonts();
   }
   
   /**
    * The box texture is stretched to width by height, and the tabs share the width equally, e.g.
    * 350 over two tabs gives spacing 175. The tab height scale is half the width over the tab
    * texture width, whatever the tab count, and adjustedY sets the title line half a scaled tab
    * height above the LOWERED_Y line.
    */
   private void updateScale()
   {
      xscale = (float)width / box.texture.getWidth();
      yscale = (float)height / box.texture.getHeight();
      tabSpacing = (double)width / tabs.length; 
      tabXScale = (float)tabSpacing / tab.texture.getWidth();
      final float tabScale = width / 2f / (float)tab.texture.getWidth();
      tabYScale = tabScale;
      adjustedY = LOWERED_Y - tabScale * tab.texture.getHeight() / 2;
      
      updateBodyLocation();
   }
   
   /**
    * Centered axes use the raw centre, with integer division and no padding; any other origin puts
    * the anchor at that fraction of the padded area, e.g. dy 0 with padding 10 gives ybody 10.
    */
   private void updateBodyLocation()
   {
      final Compass c = tabs[selectedIndex].bodyOrigin;
      
      xbody = width/2;
      ybody = height/2;
      
      if (c.dx != .5f)
         xbody = padding + c.dx*(width - padding*2);
      
      if (c.dy != .5f)
         ybody = padding + c.dy*(height - padding*2);
   }
   
   /**
    * Returns -1 unless the pick is at or right of the box's left edge and above its top. The
    * column comes from tabSpacing, and the pick must lie below minY, the scaled tab top. That top
    * sits lower for unselected tabs.
    */
   public int getTabIndexAt(final double renderX, final double renderY, final double pickX, final double pickY)
   {
      if (pickX >= renderX && pickY < renderY)
      {
         final int index = (int)((pickX - renderX) / tabSpacing);
         
         if (index < getNumTabs())
         {
            final double minY = renderY + LOWERED_Y * (index == selectedIndex ? 1 : 2) - tab.oY * tabYScale * tab.texture.getHeight();
            if (pickY > minY)
            {
               return index;
            }  
         }
      }
      return -1;
   }
   
   public void render(final double x, final double y)
   {
      for (int i = 0; i < tabs.length; i++)
      {
         final Tab t = tabs[i];
         
         if (i != selectedIndex && t != null)
            renderTab(x, y, i);
      }
      // Drawn after the unselected tabs so it covers them; the selected tab is then drawn over the
      // box.
      box.render(0, x, y, xscale, yscale, 0, ColorF.WHITE);
      final Tab t = tabs[selectedIndex];
      
      if (t != null)
      {
         renderTab(x, y, selectedIndex);
         
         final Diagram d = t.renderable;
         if (d != null)
            d.render(x + padding + d.getOrigin().dx * (width - padding * 2), y + padding * 2 + font.getStringHeight(t.bodyConstrained)/2f);
         
         // Render body
         egl.modelviewMatrix().push();      
         // Cast to int to snap the text to whole pixels.
         egl.modelviewMatrix().translated((int)(x + xbody), (int)(y + ybody), 0);
         // Half scale matches the doubled size limits; bodyScale shrinks the text further when it
         // had to be refit.
         egl.modelviewMatrix().scalef(.5f * t.bodyScale, .5f * t.bodyScale, 1);
         font.render(egl, t.bodyConstrained, 0, 0, t.bodyOrigin);
         egl.modelviewMatrix().pop();
      }
   }
   
   public void renderTab(final double x, final double y, final int id)
   {
      final double tx = x + tabSpacing*id, ty = y + LOWERED_Y * (id == selectedIndex ? 1 : 2);
      
      // Any other width draws a three-part strip. Each edge covers 0.05 of the texture width on
      // screen whatever tabXScale is, while the middle stretches; e.g. tabXScale 2 gives M_IN
      // 0.025.
      if (tabXScale == .5f)
         tab.render(0, tx, ty, tabXScale, tabYScale, 0, ColorF.WHITE);
      else
      {
         // Make the middle tabs tile
         egl.setColor(ColorF.WHITE);
         egl.enableTexture2D(tab.texture, 0);
         
         egl.modelviewMatrix().push();
         egl.modelviewMatrix().translated(tx, ty, 0);
         egl.modelviewMatrix().scalef(tabXScale * tab.texture.width, tabYScale * tab.texture.height, 1);
         egl.modelviewMatrix().translatef(-tab.oX, -tab.oY, 0);
         
         // The subimage multipliers go straight into the texture coordinates instead of the
         // texture matrix that Sprite.render uses.
         final float xm = tab.texture.xMult, ym = tab.texture.yMult;
         final float IN = .1f, M_IN = .05f/tabXScale;
         
         final owg.util.opengl.ImmediateModeWrapper<com.jogamp.opengl.GL3> im = egl.immediateMode();
         im.glBegin(false, com.jogamp.opengl.GL.GL_TRIANGLE_STRIP, 2, false, 0, 2);
         im.glTexCoord2f(0, 0); //TL
         im.glVertex2f(0, 0);
         im.glTexCoord2f(0, ym); //BL
         im.glVertex2f(0, 1);
         im.glTexCoord2f(IN * xm, 0); //TM LI
         im.glVertex2f(M_IN, 0);
         im.glTexCoord2f(IN * xm, ym); //BM LI
         im.glVertex2f(M_IN, 1);
         im.glTexCoord2f((1 - IN) * xm, 0); //TM RI
         im.glVertex2f(1 - M_IN, 0);
         im.glTexCoord2f((1 - IN) * xm, ym); //BM RI
         im.glVertex2f(1 - M_IN, 1);
         im.glTexCoord2f(xm, 0); //TR
         im.glVertex2f(1, 0);
         im.glTexCoord2f(xm, ym); //BR
         im.glVertex2f(1, 1);
         im.glEnd();
         
         egl.modelviewMatrix().pop();
      }
      
      // Render tab text
      egl.modelviewMatrix().push();      
      // Centred in the tab's column; the selected tab's title rises by LOWERED_Y along with its
      // tab.
      egl.modelviewMatrix().translated((int)(x + (id+.5)*tabSpacing), (int)(y + adjustedY + LOWERED_Y * (id == selectedIndex ? 0 : 1)), 0);
      egl.modelviewMatrix().scalef(.5f, .5f, 1);
      font.render(egl, tabs[id].title, 0, 0, Compass.CENTER);
      egl.modelviewMatrix().pop();
   }
}
