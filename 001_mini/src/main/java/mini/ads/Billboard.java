package mini.ads;

import fenlanix.Sprite;

public class Billboard {
	public static void render(Sprite sprite) { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
