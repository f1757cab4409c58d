package owg.util.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.util.GLBuffers;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * The registry of loaded textures by name, and their loader. A file's texture is named after the
 * file less its extension; a trailing _N in the name (walk_3.png) gives N frames side by side
 * and is dropped from the name. Textures load as premultiplied RGBA.
 */
public class TextureLib {
	private static final HashMap<String, Tex> textures = new HashMap<>();
	private static final ArrayList<Thread> loaders = new ArrayList<>();
	private static final String IMAGE_FILES = ".*\\.(?i)(jpg|jpeg|gif|png|bmp)";

	/**
	 * Turns an image file name into the name of its texture (walk_3.png -> walk).
	 */
	public static class TexNameStringProcessor implements Function<String, String> {
		@Override
		public String apply(String fileName) {
			return (String) parseName(fileName)[0];
		}
	}

	/**
	 * Returns {name, frame count} for a file name.
	 */
	private static Object[] parseName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String name = dot == -1 ? fileName : fileName.substring(0, dot);
		int underscore = name.lastIndexOf('_');
		if (underscore != -1) {
			try {
				return new Object[] { name.substring(0, underscore), Integer.parseInt(name.substring(underscore + 1)) };
			} catch (NumberFormatException e) {
				// Not a frame count: part of the name
			}
		}
		return new Object[] { name, 1 };
	}

	/**
	 * Returns the texture of that name, or null.
	 */
	public static synchronized Tex tex(String name) {
		return textures.get(name);
	}

	public static synchronized boolean texExists(String name) {
		return textures.containsKey(name);
	}

	/**
	 * Registers the texture under its name and returns the one it replaces, or null.
	 */
	public static synchronized Tex put(Tex tex) {
		return textures.put(tex.name, tex);
	}

	/**
	 * Forgets the texture if it is the one registered under its name.
	 */
	public static synchronized void removeTexture(Tex tex) {
		textures.remove(tex.name, tex);
	}

	/**
	 * Loads and registers an image with the file-name rules above.
	 */
	public static Tex loadTexture(File file, boolean forcePOTS) {
		Object[] n = parseName(file.getName());
		return loadTexture(file, (Integer) n[1], 1, true, false, forcePOTS, true, true, (String) n[0]);
	}

	/**
	 * Loads an image cut into hFrames by vFrames frames (read row by row) and registers it.
	 * 
	 * @param premultiply whether colours are multiplied by alpha, as the NORMAL_PRE blend mode wants
	 * @param forcePOTS whether the texture is padded to power-of-two sizes
	 * @param name the texture name, or null for the file's name less its extension
	 * @return the texture, or null if the file could not be read as an image
	 */
	public static Tex loadTexture(File file, int hFrames, int vFrames, boolean premultiply, boolean mipmap, boolean forcePOTS,
			boolean bilinearMin, boolean bilinearMag, String name) {
		BufferedImage img;
		try {
			img = ImageIO.read(file);
		} catch (IOException e) {
			img = null;
		}
		if (img == null) {
			System.err.println("Could not load texture: " + file);
			return null;
		}
		if (name == null)
			name = file.getName().replaceFirst("\\.[^.]*$", "");
		int w = img.getWidth() / hFrames, h = img.getHeight() / vFrames;
		byte[][] data = new byte[hFrames * vFrames][w * h * 4];
		int[] argb = new int[w * h];
		for (int f = 0; f < data.length; f++) {
			img.getRGB(f % hFrames * w, f / hFrames * h, w, h, argb, 0, w);
			for (int i = 0; i < argb.length; i++) {
				int a = argb[i] >>> 24;
				for (int c = 0; c < 3; c++) {
					int v = argb[i] >> (16 - 8 * c) & 0xFF;
					data[f][i * 4 + c] = (byte) (premultiply ? (v * a + 127) / 255 : v);
				}
				data[f][i * 4 + 3] = (byte) a;
			}
		}
		float xMult = forcePOTS ? w / (float) GLBuffers.getNextPowerOf2(w) : 1;
		float yMult = forcePOTS ? h / (float) GLBuffers.getNextPowerOf2(h) : 1;
		Tex tex = new Tex(name, data, new Point(), w, h, xMult, yMult, GL.GL_RGBA8, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, mipmap, bilinearMin, bilinearMag);
		put(tex);
		return tex;
	}

	/**
	 * Loads every image file in the directory, in name order; a missing directory gives none.
	 */
	public static ArrayList<Tex> loadDir(File dir, boolean forcePOTS) {
		ArrayList<Tex> result = new ArrayList<>();
		File[] files = dir.listFiles((d, n) -> n.matches(IMAGE_FILES));
		if (files == null) {
			System.err.println("Texture directory not found: " + dir);
			return result;
		}
		Arrays.sort(files);
		for (File f : files) {
			Tex t = loadTexture(f, forcePOTS);
			if (t != null)
				result.add(t);
		}
		return result;
	}

	/**
	 * Loads the directory on a new thread and hands the textures to the callback there.
	 */
	public static void loadDirAsync(File dir, Consumer<ArrayList<Tex>> callback, boolean forcePOTS) {
		Thread t = new Thread(() -> callback.accept(loadDir(dir, forcePOTS)), "Texture loader: " + dir.getName());
		t.start();
		synchronized (loaders) {
			loaders.add(t);
		}
	}

	/**
	 * The number of loadDirAsync threads still running.
	 */
	public static int getNumLoaderThreads() {
		synchronized (loaders) {
			loaders.removeIf(t -> !t.isAlive());
			return loaders.size();
		}
	}

	/**
	 * Blocks until every loadDirAsync thread has finished.
	 */
	public static void waitForLoaderThreads() {
		while (true) {
			Thread t;
			synchronized (loaders) {
				if (loaders.isEmpty())
					return;
				t = loaders.remove(0);
			}
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
