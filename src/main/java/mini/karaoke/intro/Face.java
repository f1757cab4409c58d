package mini.karaoke.intro;

import fenlanix.Sprite;

import owg.util.Calc;
import owg.util.euclidian.Compass;

/**
 * A talker's face, drawn from its parts bottom to top: body, head, and a mouth that opens and shuts
 * while talking. The sprites are named after the talker: drummerBody, drummerHead, drummerMouth
 * (two frames, shut and open).
 */
public class Face {
	/**
	 * Where a part sits: its place, a bob over the sixty-step cycle, and a shake while talking.
	 */
	public static class Offset {
		private final double x, y, bob, shake;

		public Offset(double x, double y, double bob, double shake) {
			this.x = x;
			this.y = y;
			this.bob = bob;
			this.shake = shake;
		}

		public double getX(boolean talking, byte sixtystage) {
			return x;
		}

		/** The shake is on for 4 steps, off for 4, while talking. */
		public double getY(boolean talking, byte sixtystage) {
			return y+bob*Calc.fastSin(sixtystage*3.1415927f/30)+(talking && sixtystage/4%2 == 0 ? shake : 0);
		}
	}

	private final Sprite[] parts;
	/** Of body, head and mouth; a held item is placed from the body's. */
	public final Offset[] offset;

	Face(String name) {
		parts = new Sprite[] { new Sprite(name+"Body", Compass.SOUTH), new Sprite(name+"Head", Compass.SOUTH), new Sprite(name+"Mouth") };
		// The body stands on the shadow at y 12. Head and mouth bob and shake together.
		offset = new Offset[] { new Offset(0, 12, 0.5, 0), new Offset(0, -4, 1, -1.5), new Offset(0, -14, 1, -1.5) };
	}

	public static Face drummer() {
		return new Face("drummer");
	}

	public static Face bogus() {
		return new Face("bogus");
	}

	public static Face borgus() {
		return new BorgusFace();
	}

	public static Face bobuck() {
		return new Face("bobuck");
	}

	public void render(boolean talking, byte sixtystage) {
		for(int i = 0; i < parts.length; ++i) {
			// The mouth (the last part) is open on every other 4 steps of talking.
			final int frame = i == parts.length-1 && talking && sixtystage/4%2 == 1 ? 1 : 0;
			parts[i].render(frame, offset[i].getX(talking, sixtystage), offset[i].getY(talking, sixtystage));
		}
	}
}
