/*
 * Builds a parse pattern from the name and its aliases, and when input matches it, adds this
 * object to the sentence's arguments so later steps can act on it.
 */
package mini.textbogus;

/**
 * Something named in input by its name or an alias, with an optional "the" in front.
 */
public abstract class DefaultInteractable implements Interactable {
	public String name;
	private Pattern.NamedPattern pattern;

	public DefaultInteractable(String name, String... aliases) {
		this.name = name;
		String[] allNames = new String[aliases.length + 1];
		allNames[0] = name;
		System.arraycopy(aliases, 0, allNames, 1, aliases.length);
		// The name is tried before the aliases, and "the" may be left out.
		pattern = new Pattern.CombinationPattern(0b1, new String[] { "the" }, allNames);
	}

	public Pattern.NamedPattern getPattern() {
		return pattern;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) {
		String mod = pattern.consume(currentState, sentence, lowerCaseTrimStr);
		// A failed match returns null and leaves the arguments unchanged.
		if (mod != null) {
			sentence.args.add(this);
		}
		return mod;
	}
}
