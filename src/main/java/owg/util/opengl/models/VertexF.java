package owg.util.opengl.models;

/**
 * One vertex for a float model. Any array may be null; the model then fills its components
 * with zeros (white for the colour).
 */
public class VertexF {
	public final float[] position, normal, color, texCoord, texCoord2;

	public VertexF(float[] position, float[] normal, float[] color, float[] texCoord, float[] texCoord2) {
		this.position = position;
		this.normal = normal;
		this.color = color;
		this.texCoord = texCoord;
		this.texCoord2 = texCoord2;
	}
}
