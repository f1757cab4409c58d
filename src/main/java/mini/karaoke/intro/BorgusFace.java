package mini.karaoke.intro;

import fenlanix.Sprite;

/**
 * Borgus, whose shades keep him from seeing until he throws them.
 */
public class BorgusFace extends Face {
	private final Sprite shades = new Sprite("borgusShades");
	private float thrownProgress = 0;

	BorgusFace() {
		super("borgus");
	}

	/**
	 * 0 leaves the shades on his eyes. They fly right on an arc, spinning, and fall past his feet
	 * at 1.
	 */
	public void setThrownProgress(float progress) {
		thrownProgress = progress;
	}

	@Override
	public void render(boolean talking, byte sixtystage) {
		super.render(talking, sixtystage);
		final float p = thrownProgress;
		shades.render(0, offset[1].getX(talking, sixtystage)+200*p,
				offset[1].getY(talking, sixtystage)-16-240*p+280*p*p, 1, 1, 720*p);
	}
}
