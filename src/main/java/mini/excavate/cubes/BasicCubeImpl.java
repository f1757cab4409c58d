/*
 * Defines a plain solid cube from constructor data: a sprite per side, a durability and a sound
 * name, which the getters return as stored. Destroying it gives one item from the supplier to the
 * inventory, unless the inventory is null.
 */
package mini.excavate.cubes;

import java.util.function.Supplier;

import mini.excavate.Chunk;
import mini.excavate.Inventory;
import mini.excavate.Item;

/**A cube that does nothing except be a simple background or (semi)solid block.*/
public class BasicCubeImpl extends CubeImpl{
	public final Supplier<Item> itemSupplier;
	public final byte[][] sprites;
	public final double durability;
	public final String sound;
	public BasicCubeImpl(Supplier<Item> itemSupplier, byte[] sprite, double durability, String sound){
		this(itemSupplier,repeat(sprite,6),durability,sound);
	}
	/**
	 * Every row refers to the same sprite array, so all six sides share one array; the rows
	 * allocated by the new expression are replaced at once.
	 */
	private static byte[][] repeat(byte[] sprite, int count){
		byte[][] result=new byte[count][sprite.length];
		for(int i=0;i<count;i++){
			result[i]=sprite;
		}
		return result;
	}
	public BasicCubeImpl(Supplier<Item> itemSupplier, byte[][] sprites, double durability, String sound){
		this.itemSupplier=itemSupplier;
		this.sprites=sprites;
		this.durability=durability;
		this.sound=sound;
	}
	@Override
	public byte isSolid(Chunk chunk, int xx, int yy, int zz){
		return SOLID_BLOCK;
	}
	@Override
	public byte[] getSprite(int sideIndex){
		// sideIndex must lie within the sprites array; with the single-sprite constructor that
		// means 0 to 5.
		return sprites[sideIndex];
	}
	@Override
	public String getSound(){
		return sound;
	}
	@Override
	public double getDurability(){
		return durability;
	}
	@Override
	public void destroy(Chunk chunk, int xx, int yy, int zz, Inventory destination){
		if(destination!=null){
			destination.pickup(itemSupplier.get(),1,chunk.pos(xx, yy, zz),null);
		}
	}
}
