package owg.util.opengl;

import com.jogamp.opengl.GL;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

/**
 * A Wavefront .obj model drawn with the materials of its .mtl file. Reads v, vt, vn, f (polygons
 * are split into fans; negative indices count back), o, g, usemtl and mtllib; faces without
 * normals get their face normal. With an Armature, the vertices of each object or group named
 * like a joint follow that joint when updateToArmature is called.
 */
public class ObjModel {
	private static final HashMap<List<Object>, ArrayList<ObjModel>> instances = new HashMap<>();

	public final File file;
	/** Whether a user holds this instance for itself; get does not return it then. */
	public boolean isInUse;
	private final EGL3 egl;
	private final Armature armature;
	private Consumer<Material> mtlSetup;
	private Mtllib mtllib = new Mtllib();
	/** Per corner of each triangle: the position and normal at rest, and the joint it follows (-1 for none). */
	private final float[] vertices, normals;
	private final int[] joints;
	/** The material of each face in the file. */
	private final ArrayList<Material> faceMaterials = new ArrayList<>();
	/** All vertices, and the triangles of each material drawn from them. */
	private final HPRF data;
	private final LinkedHashMap<Material, HPRF> parts = new LinkedHashMap<>();

	private ObjModel(EGL3 egl, File file, Armature armature, Consumer<Material> mtlSetup) throws IOException {
		this.egl = egl;
		this.file = file;
		this.armature = armature;
		this.mtlSetup = mtlSetup;
		ArrayList<float[]> v = new ArrayList<>(), vt = new ArrayList<>(), vn = new ArrayList<>();
		// Per triangle corner: position, texture coordinate and normal index; per triangle: material and joint
		ArrayList<int[]> corners = new ArrayList<>();
		ArrayList<Material> triMaterials = new ArrayList<>();
		ArrayList<Integer> triJoints = new ArrayList<>();
		Material material = new Material("");
		int joint = -1;
		for (String line : Files.readAllLines(file.toPath())) {
			String[] t = line.trim().split("\\s+");
			switch (t[0]) {
			case "v" -> v.add(new float[] { Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]) });
			// GL's texture rows run down from the top of the image, .obj's up from the bottom.
			case "vt" -> vt.add(new float[] { Float.parseFloat(t[1]), 1 - Float.parseFloat(t[2]) });
			case "vn" -> vn.add(new float[] { Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]) });
			case "mtllib" -> mtllib = new Mtllib(new File(file.getParentFile(), line.trim().substring(6).trim()), egl.forcePOTS);
			case "usemtl" -> material = mtllib.materials.computeIfAbsent(t[1], Material::new);
			case "o", "g" -> joint = armature == null || t.length < 2 ? -1 : armature.joint(t[1]);
			case "f" -> {
				faceMaterials.add(material);
				int[][] c = new int[t.length - 1][];
				for (int i = 0; i < c.length; i++) {
					String[] s = t[i + 1].split("/");
					c[i] = new int[] { index(s, 0, v.size()), index(s, 1, vt.size()), index(s, 2, vn.size()) };
				}
				for (int i = 2; i < c.length; i++) {
					corners.addAll(List.of(c[0], c[i - 1], c[i]));
					triMaterials.add(material);
					triJoints.add(joint);
				}
			}
			}
		}
		int n = corners.size();
		vertices = new float[n * 3];
		normals = new float[n * 3];
		joints = new int[n];
		data = egl.genModel(file.getName(), armature != null, false, GL.GL_TRIANGLES, 3, true, 0, 2, 0);
		for (int i = 0; i < n; i++)
			System.arraycopy(v.get(corners.get(i)[0]), 0, vertices, i * 3, 3);
		for (int i = 0; i < n; i++) {
			int[] c = corners.get(i);
			if (c[2] != -1)
				System.arraycopy(vn.get(c[2]), 0, normals, i * 3, 3);
			else {
				int a = i / 3 * 9;
				float[] e = new float[6];
				for (int k = 0; k < 3; k++) {
					e[k] = vertices[a + 3 + k] - vertices[a + k];
					e[3 + k] = vertices[a + 6 + k] - vertices[a + k];
				}
				float[] f = { e[1] * e[5] - e[2] * e[4], e[2] * e[3] - e[0] * e[5], e[0] * e[4] - e[1] * e[3] };
				Calc.normalize(f);
				System.arraycopy(f, 0, normals, i * 3, 3);
			}
			joints[i] = triJoints.get(i / 3);
			data.addVertex(new VertexF(Arrays.copyOfRange(vertices, i * 3, i * 3 + 3), Arrays.copyOfRange(normals, i * 3, i * 3 + 3), null,
					c[1] == -1 ? null : vt.get(c[1]), null));
		}
		data.end(egl);
		for (int i = 0; i < n; i++)
			parts.computeIfAbsent(triMaterials.get(i / 3), m -> egl.genModelFrom(data, GL.GL_TRIANGLES, file.getName() + ":" + m.name)).addIndex(i);
		for (HPRF part : parts.values())
			part.end(egl);
	}

	/**
	 * The 0-based index in part i of an f corner (1-based, negative counts back from the end), or
	 * -1 if the part is absent.
	 */
	private static int index(String[] corner, int i, int size) {
		if (corner.length <= i || corner[i].isEmpty())
			return -1;
		int k = Integer.parseInt(corner[i]);
		return k < 0 ? size + k : k - 1;
	}

	/**
	 * Returns the shared instance of the model for this EGL, file and armature; see
	 * getUnusedInstance.
	 */
	public static ObjModel get(EGL3 egl, File file, Armature armature, Consumer<Material> mtlSetup) {
		return getUnusedInstance(egl, file, armature, mtlSetup, false);
	}

	/**
	 * Returns the first instance of the model for this EGL, file and armature that is not in use,
	 * loading one if there is none. markInUse puts it in use, so that later calls get another.
	 * 
	 * @param mtlSetup used by a new instance, as by setMtlSetup; may be null
	 */
	public static synchronized ObjModel getUnusedInstance(EGL<?> egl, File file, Armature armature, Consumer<Material> mtlSetup, boolean markInUse) {
		ArrayList<ObjModel> list = instances.computeIfAbsent(Arrays.asList(egl, file.getAbsoluteFile(), armature), k -> new ArrayList<>());
		ObjModel model = list.stream().filter(m -> !m.isInUse).findFirst().orElse(null);
		if (model == null) {
			try {
				model = new ObjModel((EGL3) egl, file, armature, mtlSetup);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			list.add(model);
		}
		model.isInUse |= markInUse;
		return model;
	}

	/**
	 * Sets what is run with each material before its faces are drawn, after its colour and texture
	 * are applied; null for nothing.
	 */
	public void setMtlSetup(Consumer<Material> mtlSetup) {
		this.mtlSetup = mtlSetup;
	}

	public Mtllib getMaterial() {
		return mtllib;
	}

	/**
	 * The material of the face at that index in the file.
	 */
	public Material getMaterialForFace(int face) {
		return faceMaterials.get(face);
	}

	/**
	 * The positions at rest, 3 floats for each corner of each triangle; parallel to getNormals.
	 */
	public float[] getVertices() {
		return vertices;
	}

	public float[] getNormals() {
		return normals;
	}

	/**
	 * Moves the vertices that follow joints to the armature's current pose: from the joint's place
	 * at rest along with it.
	 */
	public void updateToArmature() {
		float[] d = data.getVData();
		int s = data.getVStride();
		for (int i = 0; i < joints.length; i++) {
			if (joints[i] == -1)
				continue;
			float[] g = armature.global[joints[i]], r = armature.rest[joints[i]];
			float x = vertices[i * 3] - r[0], y = vertices[i * 3 + 1] - r[1], z = vertices[i * 3 + 2] - r[2];
			for (int c = 0; c < 3; c++) {
				d[i * s + c] = g[c] * x + g[4 + c] * y + g[8 + c] * z + g[12 + c];
				d[i * s + 3 + c] = g[c] * normals[i * 3] + g[4 + c] * normals[i * 3 + 1] + g[8 + c] * normals[i * 3 + 2];
			}
		}
		data.requestVUpdate();
	}

	/**
	 * Draws the faces of each material in turn, with the EGL colour times its colour and its
	 * texture frame (none if it has no texture). Leaves texturing off.
	 */
	public void render() {
		ColorF color = egl.getColor();
		float[] c = color.getFloat();
		MatrixStack tm = egl.textureMatrix();
		for (Material m : parts.keySet()) {
			float[] d = m.diffuseColor.getFloat();
			egl.setColor(c[0] * d[0], c[1] * d[1], c[2] * d[2], c[3] * d[3]);
			egl.enableTexture2D(m.diffuseTex, m.diffuseTexSubImage);
			tm.push();
			// Fits texture coordinates to an image padded to power-of-two sizes.
			if (m.diffuseTex != null)
				tm.scalef(m.diffuseTex.xMult, m.diffuseTex.yMult, 1);
			if (mtlSetup != null)
				mtlSetup.accept(m);
			parts.get(m).render();
			tm.pop();
		}
		egl.setColor(color);
		egl.disableTexture();
	}

	@Override
	public String toString() {
		return "ObjModel(" + file + ")";
	}
}
