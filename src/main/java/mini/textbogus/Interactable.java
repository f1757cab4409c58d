/*
 * Gives every game object a name-matching pattern plus default reactions: it describes itself for
 * EXAMINE and otherwise prints a failure message tailored to IGNITE or HIT.
 */
package mini.textbogus;

public interface Interactable extends Pattern.NamedPattern {
	public default boolean execute(TextBogus tb, Sentence sentence) {
		if(sentence.is(Action.EXAMINE)) {
			String d = getDescription(tb.state);
			if(d != null) {
				tb.out.println("You examine the " + getName().toUpperCase() +
					".");
				tb.out.println(getDescription(tb.state));
				return true;
			} else {
				tb.out.println("You try to look at the " +
					getName().toUpperCase() +
					", but fail to find a suitable description.");
			}
		}
		String reason;
		if(sentence.is(Action.IGNITE)) {
			reason = "it doesn't seem to be made out of flammable materials.";
		} else if(sentence.is(Action.HIT)) {
			reason = "nothing happened.";
		} else {
			reason = "it didn't work.";
		}
		tb.out.println("You tried to " + sentence.toString(true) + ", but " +
			reason);
		// True only when a description was printed; every other action reports failure.
		return false;
	}

	public default String getDescription(State state) {
		return "A generic " + getName() + ".";
	}

	/**
	 * True puts "the " before the upper-cased name in assembled sentences.
	 */
	public default boolean hasArticle() {
		return true;
	}
}
