/*
 * Turns whatever text is left into one argument whose execute echoes the words back with no reply.
 */
package mini.textbogus;

/**
 * Takes all the remaining text, if any, as one argument: the words said.
 */
public class StringPattern implements SentencePattern {

	@Override
	public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) {
		// If nothing is left, the match fails and no argument is added.
		if (lowerCaseTrimStr.isEmpty()) {
			return null;
		}
		sentence.args.add(new Interactable() {
			@Override
			public String getName() {
				return lowerCaseTrimStr;
			}

			@Override
			public String consume(State state, Sentence s, String str) {
				// This argument never matches input itself.
				return null;
			}

			@Override
			public boolean execute(TextBogus tb, Sentence s) {
				tb.out.println("You say \"" + lowerCaseTrimStr + "\". Nobody answers.");
				return true;
			}

			@Override
			public boolean hasArticle() {
				return false;
			}
		});
		// The whole remainder became the argument, so nothing is left.
		return "";
	}
}
