package mini.peach;

import mini.scene.Scene;
import mini.scene.Thing;

import owg.util.euclidian.V2D;

/**
 * A garden: the goddess, a patch of earth, a watering can, and Borgus, who longs for a peach. Bogus
 * plants the seed (a click on the earth), then waters the tree (a click on the can, then on the
 * tree) a stage at a time until it bears peaches; a peach picked and given to Borgus wins the world.
 * A click out of turn changes nothing and shows the goddess's teaching for the tree's stage, as a
 * click on her does.
 */
public class Peach extends Scene {
	/** The tree's stage once it bears peaches: planted it is at 1, and each watering grows it one. */
	static final int PEACHES = 4;
	/** The goddess's teaching for each stage of the tree. */
	static final String[] TEACHINGS = {
		"Plant the seed in the earth, little one.",
		"Now water it. The can waits by my side.",
		"Water it again, and wait for it to grow.",
		"Once more: water it, and wait for it to grow.",
		"It bears fruit! Pick a peach: someone longs for it.",
	};
	/** Where the peaches hang on the grown tree. */
	static final int[][] FRUIT = {{404, 260}, {440, 240}, {468, 280}};

	/** The tree's stage: 0 bare earth, then 1 planted up to PEACHES. */
	public int stage;
	/** What Bogus holds: the can, a peach, or nothing (null). */
	public Thing held;
	/** The earth, showing the tree at its stage (its frame). */
	Thing tree;
	Thing can;
	/** Hidden until the tree bears them; a picked one is hidden again. */
	final Thing[] peaches = new Thing[FRUIT.length];

	public Peach() {
		super(0x58a048, "GODDESS: " + TEACHINGS[0]);
	}

	@Override
	protected void init2() {
		super.init2();
		new Thing("goddess", new V2D(140, 400), this::teach);
		tree = new Thing("tree", new V2D(432, 400), this::earth);
		can = new Thing("can", new V2D(250, 400), this::takeCan);
		new Thing("borgus", new V2D(740, 400), this::feed);
		new Thing("bogus", new V2D(580, 400), null);
		for (int i = 0; i < FRUIT.length; i++) {
			int n = i;
			peaches[i] = new Thing("peach", new V2D(FRUIT[i][0], FRUIT[i][1]), () -> pick(peaches[n]));
			peaches[i].setVisible(false);
		}
	}

	/** The goddess teaches for the tree's stage; nothing else changes. */
	void teach() {
		line = "GODDESS: " + TEACHINGS[stage];
	}

	/** A click on the earth: the seed planted in it while bare, else the tree watered with the can held. */
	void earth() {
		if (stage == 0)
			line = "Bogus plants the seed.";
		else if (held == can) {
			held = null;
			can.setVisible(true);
			line = "Bogus waters the tree, and it grows.";
		}
		else {
			teach();
			return;
		}
		tree.frame = ++stage;
		if (stage == PEACHES)
			for (Thing p : peaches)
				p.setVisible(true);
	}

	/** Bogus takes the can, if his hands are free and the tree is there to water. */
	void takeCan() {
		if (held != null || stage == 0 || stage == PEACHES) {
			teach();
			return;
		}
		held = can;
		can.setVisible(false);
		line = "Bogus takes the watering can.";
	}

	/** Bogus picks peach p, if his hands are free. */
	void pick(Thing p) {
		if (held != null) {
			teach();
			return;
		}
		held = p;
		p.setVisible(false);
		line = "Bogus picks a ripe peach.";
	}

	/** Given the peach Bogus holds, Borgus eats it, and the world is won. */
	void feed() {
		if (held == null || held == can) {
			teach();
			return;
		}
		held = null;
		line = "Bogus gives Borgus the peach.\nBORGUS: Mmm... at last, the taste of peaches!";
		end();
	}
}
