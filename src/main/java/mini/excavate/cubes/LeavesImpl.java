/*
 * Defines a leaves cube that always counts as fully solid, uses one sprite for every side, has
 * durability 0.5 and plays the "foliage" sound.
 */
package mini.excavate.cubes;

import mini.excavate.Chunk;
import mini.excavate.Inventory;

public class LeavesImpl extends CubeImpl{
	static final byte[] SPRITE={5,3};
	@Override
	public byte isSolid(Chunk chunk, int xx, int yy, int zz){
		return SOLID_BLOCK;
	}
	@Override
	public byte[] getSprite(int sideIndex){
		return SPRITE;
	}
	@Override
	public double getDurability(){
		return 0.5;
	}
	@Override
	public String getSound(){
		return "foliage";
	}
	/**
	 * The empty override leaves the chunk and the destination inventory unchanged.
	 */
	@Override
	public void destroy(Chunk chunk, int xx, int yy, int zz, Inventory destination){
		//Do nothing
	}
}
