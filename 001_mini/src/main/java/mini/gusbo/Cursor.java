package mini.gusbo;

public class Cursor {
	public Boolean touched;
	public DragBogus handle;
	public Cursor(Gusbo g) { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
	public boolean handle(DragBogus d) { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
	public void unhandle(DragBogus d) { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [gusbo]"); }
}
