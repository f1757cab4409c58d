package owg.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Reads a file given by a path relative to the project's folder; the name is that path.
 */
public class ProjectRelativeStream extends NamedInputStream {
	public ProjectRelativeStream(File projectDir, String path) throws FileNotFoundException {
		super(path, new FileInputStream(new File(projectDir, path)));
	}
}
