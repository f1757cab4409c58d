package mini.drum;

public class Building extends ModelEntity {
	public Building(int x, int y, int xstart, int z) { super("", null); throw new UnsupportedOperationException("not written yet: [drum]"); }
}
