package mini.textbogus;

public interface Pattern {
	/**
	 * Either returns a new string if the beginning matches the pattern (as well returning its stuff in the sentence)
	 * or returns null if the pattern didn't match
	 */
	public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr);


	public static interface NamedPattern extends Pattern {
		public String getName();
	}

	/**
	 * Alternatives are tried in order and the first match is returned, so earlier ones take
	 * priority. The name comes from the first alternative, so at least one is required.
	 */
	public static class AlternativesPattern implements NamedPattern {
		private NamedPattern[] alternatives;

		public AlternativesPattern(NamedPattern... alternatives) {
			this.alternatives = alternatives;
		}

		@Override
		public String consume(State currentState, Sentence sentence,
				String lowerCaseTrimStr) {
			for (NamedPattern alternative : alternatives) {
				String mod = alternative.consume(currentState, sentence, lowerCaseTrimStr);
				if (mod != null) {
					return mod;
				}
			}
			return null;
		}

		@Override
		public String getName() {
			return alternatives[0].getName();
		}

	}

	/**
	 * Matches any one of the given phrases (compared in lower case) at the start of the input and consumes it.
	 */
	public static class SimplePattern implements NamedPattern {
		private String name;
		private String[] s;

		/**
		 * The first phrase becomes the name, so at least one phrase is required.
		 */
		public SimplePattern(String... s) {
			this.name = s[0];
			this.s = new String[s.length];
			for (int i = 0; i < s.length; i++) {
				this.s[i] = s[i].toLowerCase();
			}
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) {
			// Phrases are tried in order and the first match wins. A phrase that is a whole-word
			// prefix of another must therefore come after it: with "bogus" before "bogus body",
			// the input "bogus body" leaves "body".
			for (int i = 0; i < s.length; i++) {
				if (startsWithWord(lowerCaseTrimStr, s[i])) {
					return lowerCaseTrimStr.substring(s[i].length()).trim();
				}
			}
			return null;
		}
	}

	/**
	 * Matches several SimplePatterns in sequence, with a bit mask marking the mandatory ones (highest bit first).
	 */
	public static class CombinationPattern implements NamedPattern {
		public NamedPattern[] subPatterns;
		public int mandatoryness;
		private String name = "";

		public CombinationPattern(int mandatoryness, String[]... s) {
			this.mandatoryness = mandatoryness;
			subPatterns = new SimplePattern[s.length];

			for (int i = 0; i < s.length; i++) {
				if (i != 0) {
					name += " ";
				}
				name += s[i][0];
				subPatterns[i] = new SimplePattern(s[i]);
			}
		}

		@Override
		public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) {
			// The highest of the n bits belongs to subPatterns[0]. With two parts and 0b1, the
			// mask starts at 0b10, so the first part is optional and the second mandatory.
			int mask = 0b1 << (subPatterns.length - 1);

			for (int i = 0; i < subPatterns.length; i++) {
				boolean mandatory = (mandatoryness & mask) != 0;
				String mod = subPatterns[i].consume(currentState, sentence, lowerCaseTrimStr);
				if (mod != null) {
					lowerCaseTrimStr = mod;
				} else if (mandatory){
					// Returning null drops whatever earlier parts consumed, since only the local
					// string was shortened.
					return null;
				}
				mask >>>= 1;
			}
			return lowerCaseTrimStr;
		}

		@Override
		public String getName() {
			return name;
		}
	}



	/**
	 * The phrase must end at a word boundary: "the" matches "the sign" but not "there", and "sign"
	 * does not match "signpost".
	 */
	public static boolean startsWithWord(String lowerCaseTrimStr,
			String phraseLowerCase) {
		if (lowerCaseTrimStr.startsWith(phraseLowerCase)) {
			if (lowerCaseTrimStr.length() == phraseLowerCase.length()) {
				return true;
			}
			return !Character.isLetterOrDigit(lowerCaseTrimStr.charAt(phraseLowerCase.length()));
		}
		return false;
	}
}
