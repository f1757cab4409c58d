package owg.util.opengl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A joint hierarchy with its motion, read from a .bvh file (Biovision). Each frame gives each joint
 * its channels: rotations in degrees, applied in the order listed, and positions, which stand in
 * for the joint's offset from its parent (as exporters write the root). computeFrame poses the
 * joints; ObjModel moves vertices with them.
 */
public class Armature {
	private static final HashMap<File, Armature> armatures = new HashMap<>();

	private final ArrayList<String> names = new ArrayList<>();
	private final ArrayList<Integer> parents = new ArrayList<>();
	private final ArrayList<float[]> offsets = new ArrayList<>();
	/** Per joint: its channels (0-2 x, y, z position; 3-5 x, y, z rotation) and where they start in a frame. */
	private final ArrayList<int[]> channels = new ArrayList<>();
	private final ArrayList<Integer> firstChannel = new ArrayList<>();
	private final float[][] motion;
	/** Per joint: the position at rest, in model space; the parent comes before the child. */
	final float[][] rest;
	/** Per joint: the current transform from its own space to model space, column-major. */
	final float[][] global;
	/** Per joint: the current position in the parent and rotation quaternion (x, y, z, w). */
	private final float[][] pose;
	private boolean posed;

	private Armature(File file) throws IOException {
		String[] t = new String(Files.readAllBytes(file.toPath())).trim().split("\\s+");
		ArrayDeque<Integer> open = new ArrayDeque<>();
		int i = 0, current = -1, nChannels = 0;
		while (!t[i].equals("MOTION")) {
			switch (t[i++]) {
			case "ROOT", "JOINT" -> {
				current = names.size();
				names.add(t[i++]);
				parents.add(open.isEmpty() ? -1 : open.peek());
				channels.add(new int[0]);
				firstChannel.add(nChannels);
			}
			case "End" -> {
				i++;
				current = -1;
			}
			case "{" -> open.push(current);
			case "}" -> open.pop();
			case "OFFSET" -> {
				if (current != -1)
					offsets.add(new float[] { Float.parseFloat(t[i]), Float.parseFloat(t[i + 1]), Float.parseFloat(t[i + 2]) });
				i += 3;
			}
			case "CHANNELS" -> {
				int[] c = new int[Integer.parseInt(t[i++])];
				for (int k = 0; k < c.length; k++, i++)
					c[k] = "XYZ".indexOf(t[i].charAt(0)) + (t[i].endsWith("rotation") ? 3 : 0);
				channels.set(current, c);
				nChannels += c.length;
			}
			}
		}
		// MOTION Frames: n Frame Time: t, then the frames
		motion = new float[Integer.parseInt(t[i + 2])][nChannels];
		i += 6;
		for (float[] frame : motion)
			for (int k = 0; k < nChannels; k++)
				frame[k] = Float.parseFloat(t[i++]);
		int n = names.size();
		rest = new float[n][3];
		global = new float[n][16];
		pose = new float[n][7];
		for (int j = 0; j < n; j++) {
			float[] o = offsets.get(j), p = parents.get(j) == -1 ? new float[3] : rest[parents.get(j)];
			for (int c = 0; c < 3; c++)
				rest[j][c] = p[c] + o[c];
			for (int c = 0; c < 16; c++)
				global[j][c] = c % 5 == 0 ? 1 : 0;
			System.arraycopy(rest[j], 0, global[j], 12, 3);
		}
	}

	/**
	 * Returns the armature of the .bvh file, loading it the first time; null if it cannot be read.
	 * The armature is shared by all who get it.
	 */
	public static synchronized Armature get(File file) {
		File key = file.getAbsoluteFile();
		if (!armatures.containsKey(key)) {
			try {
				armatures.put(key, new Armature(key));
			} catch (IOException e) {
				System.err.println("Could not load armature " + file + ": " + e);
				armatures.put(key, null);
			}
		}
		return armatures.get(key);
	}

	/**
	 * Returns the index of the joint of that name, or -1.
	 */
	int joint(String name) {
		return names.indexOf(name);
	}

	/**
	 * Moves the joints the given part of the way (1 for all of it) from their current pose to the
	 * frame's pose; the first call moves them all the way. A frame past the last one is wrapped
	 * around if loop is set, otherwise the last frame is used.
	 */
	public void computeFrame(int frame, float interpolate, boolean loop) {
		int last = motion.length - 1;
		float[] values = motion[loop ? Math.floorMod(frame, last + 1) : Math.max(0, Math.min(frame, last))];
		float w = posed ? interpolate : 1;
		posed = true;
		for (int j = 0; j < names.size(); j++) {
			float[] target = offsets.get(j).clone(), q = { 0, 0, 0, 1 }, p = pose[j];
			int[] c = channels.get(j);
			for (int k = 0; k < c.length; k++) {
				float v = values[firstChannel.get(j) + k];
				if (c[k] < 3)
					target[c[k]] = v;
				else {
					float a = (float) Math.toRadians(v) / 2, s = (float) Math.sin(a);
					q = multiply(q, new float[] { c[k] == 3 ? s : 0, c[k] == 4 ? s : 0, c[k] == 5 ? s : 0, (float) Math.cos(a) });
				}
			}
			// Blends the quaternions along the shorter way, then normalises.
			float dot = 0, len = 0;
			for (int k = 0; k < 4; k++)
				dot += p[3 + k] * q[k];
			for (int k = 0; k < 7; k++) {
				float to = k < 3 ? target[k] : dot < 0 ? -q[k - 3] : q[k - 3];
				p[k] += (to - p[k]) * w;
				len += k < 3 ? 0 : p[k] * p[k];
			}
			len = (float) Math.sqrt(len);
			for (int k = 3; k < 7; k++)
				p[k] /= len;
			setGlobal(j);
		}
	}

	private static float[] multiply(float[] a, float[] b) {
		return new float[] { a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1], a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
				a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3], a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2] };
	}

	/**
	 * global = parent's global * translation(position) * rotation; parents are set first.
	 */
	private void setGlobal(int j) {
		float[] p = pose[j], g = global[j];
		float x = p[3], y = p[4], z = p[5], w = p[6];
		float[] local = { 1 - 2 * (y * y + z * z), 2 * (x * y + z * w), 2 * (x * z - y * w), 0, 2 * (x * y - z * w), 1 - 2 * (x * x + z * z),
				2 * (y * z + x * w), 0, 2 * (x * z + y * w), 2 * (y * z - x * w), 1 - 2 * (x * x + y * y), 0, p[0], p[1], p[2], 1 };
		if (parents.get(j) == -1) {
			System.arraycopy(local, 0, g, 0, 16);
			return;
		}
		float[] a = global[parents.get(j)];
		for (int c = 0; c < 4; c++)
			for (int r = 0; r < 4; r++)
				g[c * 4 + r] = a[r] * local[c * 4] + a[4 + r] * local[c * 4 + 1] + a[8 + r] * local[c * 4 + 2] + a[12 + r] * local[c * 4 + 3];
	}
}
