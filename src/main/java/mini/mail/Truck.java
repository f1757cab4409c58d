package mini.mail;

import bogus.core.BogusCore;

import java.util.Collections;
import java.util.LinkedList;

import world.World;

/**
 * The packages in the mail truck, the one in front of Bogus first, and what Bogus has opened of
 * this truckload. PUNCHES punches open the front package; a rejected one goes unopened. Once the
 * truck is empty the world is won if all of Bogus's packages in it were opened, else the truck is
 * filled again.
 */
public class Truck {
	/** What a package can be: how many of it a truck holds, its label and what it holds. */
	public enum Kind {
		BOGUS(5, "TO: BOGUS", "BOGUS'S OWN PACKAGE!"),
		DOGG(20, "TO: A DOGG LOVER", "A DOGG!"),
		MEDAL(1, "FROM: MRS. MEDALLION", "MRS. MEDALLION'S MEDAL!"),
		OTHER(4, "TO: SOMEONE ELSE", "SOMEONE ELSE'S SOCKS");

		final int count;
		final String label, held;

		Kind(int count, String label, String held) {
			this.count = count;
			this.label = label;
			this.held = held;
		}
	}

	/** Punches that open a package. */
	static final int PUNCHES = 3;
	final LinkedList<Kind> pile = new LinkedList<>();
	/** Packages opened of this truckload, by the ordinal of their kind. */
	final int[] opened = new int[Kind.values().length];
	/** Punches taken by the front package. */
	int punches;
	/** Whether the front package is open, showing what it held. */
	boolean open;

	Truck() {
		fill();
	}

	/** A fresh shuffled pile, none of it opened. */
	void fill() {
		for (Kind k : Kind.values())
			for (int i = 0; i < k.count; i++)
				pile.add(k);
		Collections.shuffle(pile);
		for (Kind k : Kind.values())
			opened[k.ordinal()] = 0;
	}

	/** The package in front of Bogus; null once the world is won. */
	Kind front() {
		return pile.peekFirst();
	}

	/**
	 * One punch at the closed front package; the last one opens it: Mrs. Medallion's sets
	 * "mrsmedal", the last Dogg of the truckload "doggs".
	 * @return whether it opened
	 */
	boolean punch() {
		if (open || pile.isEmpty() || ++punches < PUNCHES)
			return false;
		open = true;
		Kind k = front();
		opened[k.ordinal()]++;
		if (k == Kind.MEDAL)
			World.MAIL.stats.set("mrsmedal", 1);
		else if (k == Kind.DOGG && opened[k.ordinal()] == k.count)
			World.MAIL.stats.set("doggs", 1);
		return true;
	}

	/** The front package goes (rejected, or opened and shown) and the next comes. */
	void next() {
		pile.removeFirst();
		punches = 0;
		open = false;
		if (!pile.isEmpty())
			return;
		if (opened[Kind.BOGUS.ordinal()] == Kind.BOGUS.count)
			BogusCore.bogusCore.completeMinigame();
		else
			fill();
	}
}
