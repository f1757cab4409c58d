/*
 * Compares keys by content: equal names and element-wise equal define arrays (either may be null)
 * give equal keys with equal hashes.
 */
package owg.util.opengl;

import java.util.Arrays;
import java.util.Objects;

/**
 * Cache key of a compiled shader: its file name and defines.
 */
class ShaderUID {
	final String name;
	final String[] defines;

	ShaderUID(String name, String[] defines) {
		this.name = name;
		this.defines = defines;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ShaderUID && Objects.equals(name, ((ShaderUID) o).name) && Arrays.equals(defines, ((ShaderUID) o).defines);
	}

	@Override
	public int hashCode() {
		// Arrays.hashCode gives 0 for null defines, so two null-define keys hash alike. The array
		// is kept as given, so changing its elements changes the key's hash.
		return Objects.hashCode(name) * 31 + Arrays.hashCode(defines);
	}

	@Override
	public String toString() {
		return defines == null ? name : name + Arrays.toString(defines);
	}
}
