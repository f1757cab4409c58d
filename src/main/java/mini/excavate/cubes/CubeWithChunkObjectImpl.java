package mini.excavate.cubes;

import mini.excavate.Chunk;
import mini.excavate.ChunkObject;
import mini.excavate.Inventory;
import mini.excavate.Item;
import mini.excavate.Point3;

/**A cube whose state is held by a chunk object of the given type at the same position.*/
public abstract class CubeWithChunkObjectImpl<T extends ChunkObject> extends CubeImpl{
	protected final Class<T> objectType;
	public CubeWithChunkObjectImpl(Class<T> objectType){
		this.objectType=objectType;
	}
	/**
	 * Throws when no object, or one of another type, sits at this position; every caller here
	 * catches and logs it.
	 */
	public T getObjectOrDie(Chunk chunk, int xx, int yy, int zz)
			throws IllegalStateException{
		ChunkObject o=chunk.getObject(new Point3(xx,yy,zz));
		if(o!=null&&objectType.isInstance(o)){
			return objectType.cast(o);
		}
		// Stack frame 2 is the method that called getObjectOrDie, so the message shows which
		// operation failed.
		throw new IllegalStateException("Warning: "+this+" cannot find its "+
				objectType.getSimpleName()+"! Got "+o+" in "+
				Thread.currentThread().getStackTrace()[2]);
	}
	@Override
	public void destroy(Chunk chunk, int xx, int yy, int zz, Inventory destination){
		try{
			T obj=getObjectOrDie(chunk,xx,yy,zz);
			// An already destroyed object yields no second item, so destroying twice drops only
			// once.
			if(!obj.isDestroyed()){
				obj.destroy();
				if(destination!=null){
					destination.pickup(getItemType(),1,chunk.pos(xx, yy, zz),null);
				}
			}
		}catch(IllegalStateException ise){
			System.err.println(ise.getMessage());
		}
	}
	/**Returns the item given to the inventory when this cube is destroyed.*/
	protected abstract Item getItemType();
	@Override
	public boolean canInteract(Chunk chunk, int xx, int yy, int zz){
		try{
			T obj=getObjectOrDie(chunk,xx,yy,zz);
			return obj.canInteract();
		}catch(IllegalStateException ise){
			System.err.println(ise.getMessage());
		}
		return false;
	}
	/**Returns true if this was a successful interaction.*/
	@Override
	public boolean interact(Chunk chunk, int xx, int yy, int zz){
		try{
			T obj=getObjectOrDie(chunk,xx,yy,zz);
			return obj.interact();
		}catch(IllegalStateException ise){
			System.err.println(ise.getMessage());
		}
		return false;
	}
}
