/*
 * A two-cube-tall door that lives in a chunk as an object, either rebuilt from saved bytes or
 * newly placed by the player. Both constructors register the same instance under the base cell and
 * the cell above it, and destroying it unregisters and clears both. Its saved state is the facing
 * direction and whether it is open, and interacting toggles that flag with a sound. Rendering
 * draws a shared door model, pivoted at the cell centre and turned by direction plus an extra
 * quarter turn when open.
 */
package mini.excavate;

import audio.Audio;

import bogus.core.BogusCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mini.excavate.cubes.Cube;

import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ObjModel;

import world.Global;

public class DoorObject extends ChunkObject
{
    public static final int ID = 0;
    public final int direction;
    public final Point3 upperOffset;
    private boolean open;

    public DoorObject(Chunk chunk, Point3 baseOffset, DataInputStream din) throws IOException, PlacementException
    {
        super(ID, chunk, baseOffset);
        // Direction is read first and open last, the same order in which dumpImpl writes them.
        direction = din.readInt();
        upperOffset = new Point3(baseOffset.x, baseOffset.y, baseOffset.z + 1);
        // The base must sit at most at HEIGHT - 2 (46 with HEIGHT 48), so that the upper half
        // still fits inside the world.
        if (baseOffset.z >= Excavate.HEIGHT - 1)
        {
            throw new PlacementException("Cannot place a door this high up...");
        }
        // A loaded door expects its DOOR cubes to be present already in the chunk data, unlike a
        // newly placed door, which writes them itself.
        if ((chunk.get(baseOffset) != Cube.DOOR.ordinal()) || (chunk.get(upperOffset) != Cube.DOOR.ordinal()))
        {
            throw new PlacementException("There are no door blocks at this position!");
        }
        // Both cells map to this one object, so interacting with either half reaches the same
        // door.
        chunk.addObject(baseOffset, this);
        chunk.addObject(upperOffset, this);
        open = din.readBoolean();
    }

    public DoorObject(Chunk chunk, Point3 baseOffset, int direction) throws PlacementException
    {
        super(ID, chunk, baseOffset);
        this.direction = direction;
        upperOffset = new Point3(baseOffset.x, baseOffset.y, baseOffset.z + 1);
        if (baseOffset.z >= Excavate.HEIGHT - 1)
        {
            throw new PlacementException("Cannot place a door this high up...");
        }
        // A new door needs both cells to be AIR; any other cube in either cell blocks placement
        // before anything is registered or written.
        if ((chunk.get(baseOffset) != Cube.AIR.ordinal()) || (chunk.get(upperOffset) != Cube.AIR.ordinal()))
        {
            throw new PlacementException("Door is obstructed...");
        }
        chunk.addObject(baseOffset, this);
        chunk.addObject(upperOffset, this);
        // The cubes are written only after both checks pass, so a rejected placement leaves the
        // chunk unchanged.
        chunk.set(baseOffset, Cube.DOOR.ordinal(), null);
        chunk.set(upperOffset, Cube.DOOR.ordinal(), null);
        open = false;
    }

    @Override
    protected void dumpImpl(DataOutputStream dos) throws IOException
    {
        // The fields must be written in this order, int then boolean, to match the loading
        // constructor.
        dos.writeInt(direction);
        dos.writeBoolean(open);
    }

    @Override
    public boolean canInteract()
    {
        return true;
    }

    @Override
    public boolean interact()
    {
        // The sound pitch is randomized between 0.95 and 1.05, so repeated toggles sound slightly
        // different.
        open = !open;
        if (open)
            Audio.play("doorOpen", pos(), 1.0, null, 0.95 + 0.1 * Math.random());
        else
            Audio.play("doorClose", pos(), 1.0, null, 0.95 + 0.1 * Math.random());
        return true;
    }

    public boolean isOpen()
    {
        return open;
    }

    @Override
    public void destroyImpl()
    {
        // Both halves are unregistered and both cubes are cleared, which undoes everything the
        // placing constructor did.
        chunk.removeObject(baseOffset, this);
        chunk.removeObject(upperOffset, this);
        chunk.clear(baseOffset.x, baseOffset.y, baseOffset.z, null);
        chunk.clear(upperOffset.x, upperOffset.y, upperOffset.z, null);
    }

    @Override
    public void step()
    {
    }

    @Override
    public void render()
    {
        ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("door.obj"), null, null);
        MatrixStack mv = BogusCore.egl.modelviewMatrix();
        mv.push();
        // Only x and y get the chunk's world offset; z is used directly as the world height.
        mv.translated(chunk.getWorldX() + baseOffset.x, chunk.getWorldY() + baseOffset.y, baseOffset.z);
        // Shifting to the cell centre makes the following rotations pivot around the middle of the
        // cube, not its corner.
        mv.translatef(0.5f, 0.5f, 0);
        // Each step of direction adds a quarter turn about negative Z, so direction 0 to 3 covers
        // the four facings.
        mv.rotatef((float)(Math.PI / 2) * direction, 0, 0, -1);
        if (open)
        {
            mv.rotatef((float)(Math.PI / 2), 0, 0, -1);
        }
        model.render();
        mv.pop();
    }

    @Override
    public void unload()
    {
    }
}
