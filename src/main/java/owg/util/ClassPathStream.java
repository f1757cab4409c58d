package owg.util;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads a resource from the class path; the path is relative to the class path's root.
 */
public class ClassPathStream extends NamedInputStream {
	public ClassPathStream(Class<?> anchor, String path) throws FileNotFoundException {
		super(path, open(anchor, path));
	}

	private static InputStream open(Class<?> anchor, String path) throws FileNotFoundException {
		final InputStream in = anchor.getClassLoader().getResourceAsStream(path);
		if (in == null)
			throw new FileNotFoundException("Not on the class path: " + path);
		return in;
	}
}
