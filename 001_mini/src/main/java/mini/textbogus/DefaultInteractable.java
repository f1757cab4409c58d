package mini.textbogus;

public abstract class DefaultInteractable implements Interactable {
	public String name;
	public DefaultInteractable(String name, String... aliases) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public Pattern.NamedPattern getPattern() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	@Override public String getName() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	@Override public String consume(State currentState, Sentence sentence, String lowerCaseTrimStr) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
