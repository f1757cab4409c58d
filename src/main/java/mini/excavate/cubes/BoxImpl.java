/*
 * Defines the box cube, a solid block whose state lives in a BoxObject at its position. It has one
 * sprite for side 0, another for side 1 and a third for all other sides, and drops a BOX item.
 */
package mini.excavate.cubes;

import mini.excavate.BoxObject;
import mini.excavate.Chunk;
import mini.excavate.Item;

public class BoxImpl extends CubeWithChunkObjectImpl<BoxObject>{
	private static final byte[] T={12,11}, B={13,11}, S={11,11};
	public BoxImpl(){
		super(BoxObject.class);
	}
	@Override
	public byte isSolid(Chunk chunk, int xx, int yy, int zz){
		return SOLID_BLOCK;
	}
	@Override
	public byte[] getSprite(int sideIndex){
		if(sideIndex==0){
			return T;
		}
		if(sideIndex==1){
			return B;
		}
		return S;
	}
	@Override
	public String getSound(){
		return "cardboard";
	}
	@Override
	public double getDurability(){
		return 1;
	}
	@Override
	protected Item getItemType(){
		return Item.BOX;
	}
}
