package mini.bridge;

import owg.util.editor2d.InstanceList;

public class BridgeEditor {
	public enum Action { TESTING, WIN }
	public Action action;
	public BridgeEditor(InstanceList list, Bridge bridge, boolean demolitionMode) { throw new UnsupportedOperationException("not written yet: [bridge]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [bridge]"); }
}
