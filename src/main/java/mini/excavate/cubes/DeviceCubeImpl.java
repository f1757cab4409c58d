/*
 * Adds a stored noise name to the plain solid cube and makes every interaction available and
 * successful, without reading the chunk or position.
 */
package mini.excavate.cubes;

import java.util.function.Supplier;

import mini.excavate.Chunk;
import mini.excavate.Item;

public class DeviceCubeImpl extends BasicCubeImpl{
	public final String noise;
	public DeviceCubeImpl(Supplier<Item> itemSupplier, String noise, byte[][] sprites,
			double durability, String sound){
		super(itemSupplier, sprites, durability, sound);
		this.noise=noise;
	}
	@Override
	public boolean canInteract(Chunk chunk, int xx, int yy, int zz){
		return true;
	}
	@Override
	public boolean interact(Chunk chunk, int xx, int yy, int zz){
		return true;
	}
}
