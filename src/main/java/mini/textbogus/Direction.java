/*
 * Matches the four compass directions as whole input, ignoring one leading word "the", for parsing
 * GO commands and for error messages.
 */
package mini.textbogus;

public enum Direction implements Pattern {
	NORTH, SOUTH, EAST, WEST;

	public static Direction getDirection(String lowerCaseTrimStr) {
		// substring(3) removes just "the"; trim drops the space after it.
		if(Pattern.startsWithWord(lowerCaseTrimStr, "the"))
			lowerCaseTrimStr = lowerCaseTrimStr.substring(3).trim();
		for(Direction d : Direction.values()) {
			if(lowerCaseTrimStr.equals(d.name().toLowerCase())) {
				return d;
			}
		}
		return null;
	}

	public boolean matches(String lowerCaseTrimStr) {
		if(Pattern.startsWithWord(lowerCaseTrimStr, "the"))
			lowerCaseTrimStr = lowerCaseTrimStr.substring(3).trim();
		return lowerCaseTrimStr.equals(this.name().toLowerCase());
	}

	@Override
	public String consume(State currentState, Sentence sentence,
		String lowerCaseTrimStr) {
		if(Pattern.startsWithWord(lowerCaseTrimStr, "the"))
			lowerCaseTrimStr = lowerCaseTrimStr.substring(3).trim();
		if(lowerCaseTrimStr.equals(this.name().toLowerCase()))
			return lowerCaseTrimStr.substring(this.name().length()).trim();
		return null;
	}
}
