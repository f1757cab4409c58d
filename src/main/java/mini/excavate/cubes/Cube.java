package mini.excavate.cubes;

import java.util.function.Supplier;

import mini.excavate.Item;

/**
 * Every cube material. value (the ordinal) is the byte chunk files store, so new constants only go
 * at the end. Sprites are {column, row} tiles of the 16x16 "terrain" atlas, per side in the order of
 * Excavate.sides: top, bottom, east, north, west, south.
 */
public enum Cube {
	AIR(new AirImpl()),
	DIRT(basic(() -> Item.DIRT, all(2, 0), 0.5, "gravel")),
	GRASS(basic(() -> Item.GRASS, sides(t(0, 0), t(2, 0), t(3, 0)), 0.6, "grass")),
	GRAVEL(basic(() -> Item.GRAVEL, all(3, 1), 0.6, "gravel")),
	STONE(basic(() -> Item.STONE, all(1, 0), 1.5, "stone")),
	COBBLESTONE(basic(() -> Item.COBBLESTONE, all(0, 1), 2, "stone")),
	SAND(basic(() -> Item.SAND, all(2, 1), 0.5, "sand")),
	PLANK(basic(() -> Item.PLANK, all(4, 0), 1, "plank")),
	BRICK(basic(() -> Item.BRICK, all(7, 0), 2, "stone")),
	TRUNK(basic(() -> Item.TRUNK, sides(t(5, 1), t(5, 1), t(4, 1)), 2, "plank")),
	LEAVES(new LeavesImpl()),
	TABLE(device(() -> Item.TABLE, sides(t(11, 2), t(4, 0), t(11, 3)), 1.2, "plank")),
	CHEST_E(chest(0)), CHEST_N(chest(1)), CHEST_W(chest(2)), CHEST_S(chest(3)),
	FURNACE_E(furnace(0)), FURNACE_N(furnace(1)), FURNACE_W(furnace(2)), FURNACE_S(furnace(3)),
	IRON(basic(() -> Item.IRON, all(1, 2), 3, "stone")),
	GOLD(basic(() -> Item.GOLD, all(0, 2), 3, "stone")),
	DIAMOND(basic(() -> Item.DIAMOND, all(2, 3), 5, "stone")),
	BOX(new BoxImpl()),
	DOOR(new DoorImpl());

	public final CubeImpl impl;
	/** The byte that stands for this cube in chunk data. */
	public final byte value;

	Cube(CubeImpl impl) {
		this.impl = impl;
		value = (byte)ordinal();
	}

	private static byte[] t(int column, int row) {
		return new byte[] {(byte)column, (byte)row};
	}
	private static byte[][] all(int column, int row) {
		byte[] s = t(column, row);
		return sides(s, s, s);
	}
	private static byte[][] sides(byte[] top, byte[] bottom, byte[] side) {
		return new byte[][] {top, bottom, side, side, side, side};
	}
	/** The front faces direction (0 east, 1 north, 2 west, 3 south): side index 2 + direction. */
	private static byte[][] facing(int direction, byte[] top, byte[] side, byte[] front) {
		byte[][] s = sides(top, top, side);
		s[2 + direction] = front;
		return s;
	}
	private static CubeImpl basic(Supplier<Item> item, byte[][] sprites, double durability, String sound) {
		return new BasicCubeImpl(item, sprites, durability, sound);
	}
	private static CubeImpl device(Supplier<Item> item, byte[][] sprites, double durability, String sound) {
		return new DeviceCubeImpl(item, sound, sprites, durability, sound);
	}
	private static CubeImpl chest(int direction) {
		return device(() -> Item.CHEST, facing(direction, t(9, 1), t(10, 1), t(11, 1)), 1.2, "plank");
	}
	private static CubeImpl furnace(int direction) {
		return device(() -> Item.FURNACE, facing(direction, t(14, 3), t(13, 2), t(12, 2)), 1.75, "stone");
	}
}
