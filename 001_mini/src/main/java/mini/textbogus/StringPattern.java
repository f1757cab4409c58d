package mini.textbogus;

public class StringPattern implements SentencePattern {
	public StringPattern() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	@Override public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
