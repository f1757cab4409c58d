package owg.util;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * An input stream that carries a name, e.g. its path, for caches and messages.
 */
public abstract class NamedInputStream extends FilterInputStream {
	public final String name;

	protected NamedInputStream(String name, InputStream in) {
		super(in);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
