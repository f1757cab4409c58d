package owg.util.opengl;

/**
 * A compiled shader and the number of programs in ShaderLib that use it.
 */
class Shader {
	final ShaderUID uid;
	final int shader;
	int users;

	Shader(ShaderUID uid, int shader) {
		this.uid = uid;
		this.shader = shader;
	}

	@Override
	public String toString() {
		return uid.toString();
	}
}
