/*
 * Describes the empty cube: never solid, without sound, durability -1, and one shared sprite for
 * every side. Destroying it does nothing, so no item is given.
 */
package mini.excavate.cubes;

import mini.excavate.Chunk;
import mini.excavate.Inventory;

public class AirImpl extends CubeImpl{
	public static final byte[] SPRITE={0,5};
	@Override
	public byte isSolid(Chunk chunk, int xx, int yy, int zz){
		return NON_SOLID;
	}
	//Air can't be destroyed.
	@Override
	public void destroy(Chunk chunk, int xx, int yy, int zz, Inventory destination){}
	@Override
	public String getSound(){
		return null;
	}
	@Override
	public double getDurability(){
		return -1;
	}
	@Override
	public byte[] getSprite(int sideIndex){
		return SPRITE;
	}
}
