package mini.pacman;

import owg.util.data.property.Property;

public class GhostSpawner {
	public Property<String> nextLevel;
	public Property<Integer> levelIndex;
	public GhostSpawner() { throw new UnsupportedOperationException("not written yet: [pacman]"); }
}
