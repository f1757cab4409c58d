/*
 * Base for non-cube objects stored at a cell offset inside a chunk: it holds the chunk and offset,
 * tracks destruction, and in dump writes a header (class id, then x, y, z offset as ints) ahead of
 * subclass data. ChunkObjectIO.readObject reads that header and hands the rest of the stream to
 * the subclass constructor, so dumpImpl must write what that constructor reads.
 */
package mini.excavate;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A non-cube object placed at an offset inside a chunk.
 */
public abstract class ChunkObject {

	private final int cls_id;
	public final Chunk chunk;

	public final Point3 baseOffset;
	private boolean destroyed;

	public ChunkObject(int cls_id, Chunk ch, Point3 baseOffset) {
		this.cls_id = cls_id;
		this.chunk = ch;
		this.baseOffset = baseOffset;
		this.destroyed = false;
	}

	
	public boolean canInteract() {return false;}

	
	public boolean interact() {return canInteract();}


	public abstract void step();

	public final void destroy() {
		// The flag is set before destroyImpl runs, so isDestroyed is already true during it.
		destroyed = true;
		destroyImpl();
	}
	
	protected abstract void destroyImpl();

	/**
	 * Center of the cell in world units; z is not shifted by the chunk because chunks differ only
	 * in x and y.
	 */
	protected double[] pos() {return new double[] {chunk.getWorldX()+baseOffset.x+0.5, chunk.getWorldY()+baseOffset.y+0.5, baseOffset.z+0.5};}
	public abstract void render();
	
	public boolean isDestroyed() {
		return destroyed;
	}

	public abstract void unload();


	public final void dump(DataOutputStream dos) throws IOException {
		dos.writeInt(cls_id);
		dos.writeInt(baseOffset.x);
		dos.writeInt(baseOffset.y);
		dos.writeInt(baseOffset.z);
		dumpImpl(dos);
	}
	
	protected abstract void dumpImpl(DataOutputStream dos) throws IOException;

}
