package mini.excavate.cubes;

import mini.excavate.Chunk;
import mini.excavate.Inventory;

public abstract class CubeImpl{
	/**
	 * These are the isSolid results; DoorImpl returns SOLID_PICK when open and SOLID_BLOCK when
	 * closed.
	 */
	public static final byte NON_SOLID=0, SOLID_PICK=1, SOLID_BLOCK=2;
	public abstract byte isSolid(Chunk chunk, int xx, int yy, int zz);
	public abstract byte[] getSprite(int sideIndex);
	/**Is there a reason to interact with this block?*/
	public boolean canInteract(Chunk chunk, int xx, int yy, int zz){
		return false;
	}
	public abstract String getSound();
	public abstract double getDurability();
	/**Returns true if this was a successful interaction.*/
	public boolean interact(Chunk chunk, int xx, int yy, int zz){
		// By default this succeeds exactly when canInteract allows it.
		return canInteract(chunk,xx,yy,zz);
	}
	public abstract void destroy(Chunk chunk, int xx, int yy, int zz, Inventory destination);
}
