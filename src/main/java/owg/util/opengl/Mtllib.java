package owg.util.opengl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;

/**
 * The materials of a .mtl file, by name. Reads newmtl, Kd, d and map_Kd; a map_Kd image is the
 * texture of its name in TextureLib, loaded from beside the .mtl file if there is none yet.
 */
public class Mtllib {
	final LinkedHashMap<String, Material> materials = new LinkedHashMap<>();

	/**
	 * An empty library.
	 */
	Mtllib() {
	}

	Mtllib(File file, boolean forcePOTS) throws IOException {
		Material m = null;
		for (String line : Files.readAllLines(file.toPath())) {
			String[] t = line.trim().split("\\s+");
			switch (t[0]) {
			case "newmtl" -> {
				m = new Material(t[1]);
				materials.put(m.name, m);
			}
			case "Kd" -> m.diffuseColor = new ColorF(Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3]), m.diffuseColor.getFloat()[3]);
			case "d" -> m.diffuseColor = new ColorF(m.diffuseColor, Float.parseFloat(t[1]));
			case "map_Kd" -> {
				// Options may come first; the image is the last word.
				String image = t[t.length - 1];
				m.diffuseTex = TextureLib.tex(new TextureLib.TexNameStringProcessor().apply(image));
				if (m.diffuseTex == null)
					m.diffuseTex = TextureLib.loadTexture(new File(file.getParentFile(), image), forcePOTS);
			}
			}
		}
	}

	/**
	 * Returns the material of that name in lib, or null.
	 */
	public static Material getMaterial(Mtllib lib, String name) {
		return lib.materials.get(name);
	}
}
