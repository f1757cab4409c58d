/*
 * Maps the three shader stages to the GL constants that identify their type.
 */
package owg.util.opengl;

import com.jogamp.opengl.GL2ES2;
import com.jogamp.opengl.GL3;

enum ShaderType {
	GEOMETRY(GL3.GL_GEOMETRY_SHADER), VERTEX(GL2ES2.GL_VERTEX_SHADER), FRAGMENT(GL2ES2.GL_FRAGMENT_SHADER);

	final int glType;

	ShaderType(int glType) {
		this.glType = glType;
	}
}
