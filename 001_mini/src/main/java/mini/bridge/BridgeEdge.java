package mini.bridge;

import owg.util.euclidian.V2D;

public class BridgeEdge {
	public static class Vertex {
		public V2D pos, speed;
		public boolean isMovable() { throw new UnsupportedOperationException("not written yet: [bridge]"); }
	}
	public boolean road;
	public V2D dir;
	public double actualLength;
	public Vertex v1, v2;
	public BridgeEdge() { throw new UnsupportedOperationException("not written yet: [bridge]"); }
}
