package owg.util.opengl;

import java.util.Objects;

/**
 * Cache key of a linked program: its geometry (may be null), vertex and fragment shaders.
 */
class ShaderProgramUID {
	final Shader g, v, f;

	ShaderProgramUID(Shader g, Shader v, Shader f) {
		this.g = g;
		this.v = v;
		this.f = f;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ShaderProgramUID))
			return false;
		ShaderProgramUID u = (ShaderProgramUID) o;
		return g == u.g && v == u.v && f == u.f;
	}

	@Override
	public int hashCode() {
		return Objects.hash(g, v, f);
	}

	@Override
	public String toString() {
		return "(" + g + ", " + v + ", " + f + ")";
	}
}
