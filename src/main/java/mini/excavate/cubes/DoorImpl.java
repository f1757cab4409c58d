/*
 * Defines the door cube, whose solidity is read from the DoorObject at its position: closed gives
 * SOLID_BLOCK and open gives SOLID_PICK.
 */
package mini.excavate.cubes;

import mini.excavate.Chunk;
import mini.excavate.DoorObject;
import mini.excavate.Item;

public class DoorImpl extends CubeWithChunkObjectImpl<DoorObject>{
	public DoorImpl(){
		super(DoorObject.class);
	}
	@Override
	public byte isSolid(Chunk chunk, int xx, int yy, int zz){
		try{
			DoorObject door=getObjectOrDie(chunk,xx,yy,zz);
			if(!door.isOpen()){
				return SOLID_BLOCK;
			}
			return SOLID_PICK;
		}catch(IllegalStateException ise){
			// If no DoorObject is found there, the message is printed and the cell counts as
			// NON_SOLID.
			System.err.println(ise.getMessage());
		}
		return NON_SOLID;
	}
	@Override
	public String getSound(){
		return "plank";
	}
	@Override
	public byte[] getSprite(int sideIndex){
		return AirImpl.SPRITE;
	}
	@Override
	protected Item getItemType(){
		return Item.DOOR;
	}
	@Override
	public double getDurability(){
		return 2;
	}
}
