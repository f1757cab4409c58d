/*
 * Holds one tab's content for TabbedBox: its title, an optional shortcut key, a sound name, the
 * body lines, the body alignment and an optional Diagram. bodyConstrained and bodyScale are filled
 * in by TabbedBox with the wrapped body text and its font scale.
 */
package fenlanix;

import java.awt.event.KeyEvent;

import owg.util.euclidian.Compass;

public class Tab
{
   public static final int NO_KEY = -1;
   public final String title;
   public final int key;
   public final String sound;
   public final String[] body;
   public final Compass bodyOrigin;
   public final Diagram renderable;
   public String bodyConstrained;
   public float bodyScale = 1;
   
   public Tab(final String title, final int key, final String sound, final String[] body)
   { this(title, key, sound, body, Compass.CENTER, null); }
   public Tab(final String title, final int key, final String sound, final String[] body, final Compass bodyOrigin)
   { this(title, key, sound, body, bodyOrigin, null); }
   public Tab(final String title, final int key, final String sound, final String[] body, final Compass bodyOrigin, final Diagram renderable)
   {
      // A real key adds its AWT key text, e.g. VK_C gives "Credits [C]"; NO_KEY leaves the title
      // bare.
      this.title = key == NO_KEY ? title : title + " [" + KeyEvent.getKeyText(key) + ']';
      this.key = key;
      this.sound = sound;
      this.body = body;
      this.bodyOrigin = bodyOrigin;
      this.renderable = renderable;
   }
}
