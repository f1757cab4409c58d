/*
 * Reads and writes chunk objects in the layout ChunkObject.dump produces: an int class id, three
 * int offsets, then subclass data.
 */
package mini.excavate;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ChunkObjectIO {

	/**
	 * The id picks the subclass constructor, which takes the chunk and reads its own data; the
	 * object is not returned. An unknown id or a PlacementException surfaces as IOException.
	 */
	public static void readObject(Chunk chunk, DataInputStream din) throws IOException {
		int id = din.readInt();
		int x = din.readInt(), y = din.readInt(), z = din.readInt();
		Point3 baseOffset = new Point3(x, y, z);
		try {
			switch (id) {
			case DoorObject.ID:
				new DoorObject(chunk, baseOffset, din);
				break;
			case BoxObject.ID:
				new BoxObject(chunk, baseOffset, din);
				break;
			default:
				throw new IOException("Unknown class ID: "+id);
			}
		} catch (PlacementException e) {
			throw new IOException("Invalid position for object in file!", e);
		}
	}

	public static void writeObject(Chunk chunk, ChunkObject obj, DataOutputStream dos) throws IOException {
		obj.dump(dos);
	}

}
