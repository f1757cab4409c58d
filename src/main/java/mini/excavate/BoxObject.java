/*
 * A chunk object for a box block that has a facing direction and a Dogg standing on top of it.
 * Loading from a stream requires the box block to exist already. Fresh placement requires air
 * below z 47 and then sets the block to a box. dumpImpl writes direction as the loading
 * constructor reads it. Unloading destroys only the Dogg, while destroying also unregisters the
 * object and clears its block.
 */
package mini.excavate;

import bogus.core.BogusCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mini.excavate.cubes.Cube;

import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.opengl.ObjModel;

import world.Global;

public class BoxObject extends ChunkObject {
	public static final int ID = 1;
	public final int direction;
	private Dogg spawn;
	public BoxObject(Chunk chunk, Point3 baseOffset, DataInputStream din) throws IOException, PlacementException {
		super(ID, chunk, baseOffset);
		this.direction = din.readInt();
		
		if(chunk.get(baseOffset) != Cube.BOX.ordinal()) {
			throw new PlacementException("There are no box blocks at this position!");
		}
		
		chunk.addObject(baseOffset, this);
		spawnDogg();
	}
	
	/**
	 * Create a new box object at the given position.
	 * This location must be empty to place the box.
	 * @param chunk the parent chunk.
	 * @param baseOffset the relative position within the chunk.
	 * @param direction the facing direction.
	 */
	public BoxObject(Chunk chunk, Point3 baseOffset, int direction) throws PlacementException {
		super(ID, chunk, baseOffset);
		this.direction = direction;
		if(baseOffset.z >= 47)
			throw new PlacementException("Cannot place a door this high up...");
		if(chunk.get(baseOffset) != Cube.AIR.ordinal())
			throw new PlacementException("Box is obstructed...");
		chunk.addObject(baseOffset, this);
		chunk.set(baseOffset, Cube.BOX.ordinal(), null);
		spawnDogg();
	}
	
	@Override
	protected void dumpImpl(DataOutputStream dos) throws IOException {
		dos.writeInt(direction);
	}
	
	@Override
	public boolean canInteract() {
		return false;
	}
	@Override
	public boolean interact() {
		return false;
	}
	
	@Override
	public void unload() {
		spawn.destroy();
	}
	
	@Override
	public void destroyImpl() {
		chunk.removeObject(baseOffset, this);
		chunk.clear(baseOffset.x, baseOffset.y, baseOffset.z, null);
		spawn.destroy();
	}

	@Override
	public void step() {
	}
	
	@Override
	public void render() {
		ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("cardboard.obj"), null, null);
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
			mv.translated(chunk.getWorldX()+ baseOffset.x, chunk.getWorldY()+ baseOffset.y, baseOffset.z);
			mv.translatef(0.5f, 0.5f, 0);
			// Quarter turns clockwise about z, so direction 1 turns the model 90 degrees.
			mv.rotatef(1.5707964f * direction, 0, 0, -1);
			model.render();
		mv.pop();
	}
	
	private void spawnDogg() {
		// Each box owns one Dogg, and unload and destroyImpl both depend on spawn being set.
		assert spawn == null;

		// Centred on the box's top face, with yaw in the same quarter-turn units as direction.
		spawn = new Dogg(chunk.grid.ex, new V3D(
				chunk.getWorldX() + baseOffset.x + 0.5,
				chunk.getWorldY() + baseOffset.y + 0.5,
				baseOffset.z + 1), direction * (float)Math.PI / 2);
	}
}
