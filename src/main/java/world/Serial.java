/*
 * Save-file I/O. writeObject stores the varargs as one Object[] and readObject returns that array,
 * so callers take entries back by position, in the order they were written. Both wrap failures in
 * a RuntimeException that names the file.
 */
package world;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Writes and reads a list of objects with Java serialization (the save file).
 */
class Serial {

	static void writeObject(File f, Object... objects) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
			out.writeObject(objects);
		} catch (IOException e) {
			throw new RuntimeException("Could not write " + f, e);
		}
	}

	static Object[] readObject(File f) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return (Object[]) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException("Could not read " + f, e);
		}
	}
}
