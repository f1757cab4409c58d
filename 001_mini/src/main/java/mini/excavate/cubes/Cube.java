package mini.excavate.cubes;

public enum Cube {
	AIR, DIRT, GRASS, GRAVEL, STONE, COBBLESTONE, SAND, PLANK, BRICK, TRUNK, LEAVES, TABLE,
	CHEST_E, CHEST_N, CHEST_W, CHEST_S, FURNACE_E, FURNACE_N, FURNACE_W, FURNACE_S,
	IRON, GOLD, DIAMOND, BOX, DOOR;
	public CubeImpl impl;
	public byte value;
}
