package mini.textbogus;

public class InventoryPattern implements SentencePattern {
	public InventoryPattern() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	@Override public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
