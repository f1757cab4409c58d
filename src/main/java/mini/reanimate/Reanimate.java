package mini.reanimate;

import mini.scene.Scene;
import mini.scene.Thing;

import owg.util.euclidian.V2D;

/**
 * A crypt with a few things in it and a coffin. A click on a thing has Bogus use it, and says what
 * he did; once every thing has been used, the old foe Borgus rises from the coffin, and the world is
 * won after his line.
 */
public class Reanimate extends Scene {
	/** Each thing: its sprite (frame 0 unused, 1 used) and what Bogus does with it. */
	static final String[][] THINGS = {
		{"candle", "Bogus lights the black candle."},
		{"book", "Bogus reads a line of the dusty book aloud."},
		{"bell", "Bogus rings the cracked bell."},
	};
	/** Where each thing stands. */
	static final int[][] AT = {{280, 330}, {420, 390}, {720, 300}};

	/** The things, each used once its frame is 1. */
	final Thing[] things = new Thing[THINGS.length];
	/** Borgus's coffin: frame 0 shut, 1 open. */
	Thing coffin;

	public Reanimate() {
		super(0x202028, "A cold, dark crypt. Bogus pokes about.");
	}

	@Override
	protected void init2() {
		super.init2();
		coffin = new Thing("coffin", new V2D(580, 410), null);
		new Thing("bogus", new V2D(160, 380), null);
		for (int i = 0; i < THINGS.length; i++) {
			int n = i;
			things[i] = new Thing(THINGS[i][0], new V2D(AT[i][0], AT[i][1]), () -> use(n));
		}
	}

	/** Bogus uses thing i (again, if he has before); once none is left unused, Borgus rises. */
	void use(int i) {
		things[i].frame = 1;
		line = THINGS[i][1];
		for (Thing t : things)
			if (t.frame == 0)
				return;
		coffin.frame = 1;
		new Thing("borgus", new V2D(580, 396), null);
		line += "\nBORGUS rises: \"I LIVE AGAIN! Foolish Bogus, you freed me!\"";
		end();
	}
}
