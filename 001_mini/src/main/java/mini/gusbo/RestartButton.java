package mini.gusbo;

public class RestartButton {
	public RestartButton(Gusbo g) { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
}
