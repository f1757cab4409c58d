package mini.textbogus;

import java.util.List;

public class Sentence {
	public List<Interactable> args;
	public Sentence() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public boolean is(Action action) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public void setAction(Action action) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public boolean hasAction() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public boolean isComplete() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public boolean execute(TextBogus textBogus) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public String toString(boolean withArgs) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	public String toString(String input) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
