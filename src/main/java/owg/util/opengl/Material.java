package owg.util.opengl;

/**
 * A material of an ObjModel, read from a .mtl file. Its fields may be changed between draws.
 */
public class Material {
	public final String name;
	/** Kd, with d as alpha; multiplies the EGL colour. */
	public ColorF diffuseColor = ColorF.WHITE;
	/** map_Kd, or null for none; diffuseTexSubImage is the frame of it that is drawn. */
	public Tex diffuseTex;
	public int diffuseTexSubImage;

	public Material(String name) {
		this.name = name;
	}
}
