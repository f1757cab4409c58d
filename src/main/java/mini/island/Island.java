package mini.island;

import mini.scene.Scene;
import mini.scene.Thing;

import owg.util.euclidian.V2D;

/**
 * An island and its islanders, each with customs to greet a guest with. A click on an islander shows
 * its next custom and Bogus's shocked answer; once every islander's last one has been shown, the
 * world is won.
 */
public class Island extends Scene {
	/** Each islander's talks, in order: its custom, then Bogus's answer. */
	static final String[][][] TALKS = {
		{{"CHIEF: Welcome! Here we greet a guest by biting his tie.", "My tie?! Nobody bites the tie!"},
			{"CHIEF: At sunset we bury our shoes, so they may sleep.", "Then what do you wear?!"}},
		{{"FISHER: We throw back every fish, then say sorry to the sea.", "Then why fish at all?!"},
			{"FISHER: Dinner is sand. It is free, and it crunches.", "I'm not hungry any more."}},
		{{"ELDER: On this island we count to three. Four is rude.", "Then how old are you?!"},
			{"ELDER: Three.", "...I want to go home."}},
	};
	/** Where each islander stands. */
	static final int[][] AT = {{380, 300}, {540, 230}, {690, 340}};

	/** How many of each islander's talks have been shown. */
	public final int[] heard = new int[TALKS.length];

	public Island() {
		super(0x2868b0, "Bogus washes up on an island. Its people come to greet him.");
	}

	@Override
	protected void init2() {
		super.init2();
		new Thing("island", new V2D(432, 380), null);
		new Thing("bogus", new V2D(220, 330), null);
		for (int i = 0; i < TALKS.length; i++) {
			int n = i;
			new Thing("islander", new V2D(AT[i][0], AT[i][1]), () -> talk(n)).frame = i;
		}
	}

	/**
	 * Islander i greets Bogus with its next custom (its last again once it has none left) and he
	 * answers; the last one of all to be heard out ends the world.
	 */
	void talk(int i) {
		String[] t = TALKS[i][Math.min(heard[i], TALKS[i].length - 1)];
		heard[i] = Math.min(heard[i] + 1, TALKS[i].length);
		line = t[0] + "\nBOGUS: " + t[1];
		for (int j = 0; j < TALKS.length; j++)
			if (heard[j] < TALKS[j].length)
				return;
		end();
	}
}
