package owg.util.data;

import java.util.Arrays;

/**
 * A growable list of primitive floats.
 */
public class FloatList {
	private float[] data;
	private int size = 0;

	public FloatList(int capacity) {
		data = new float[Math.max(1, capacity)];
	}

	public void add(float f) {
		if (size == data.length)
			data = Arrays.copyOf(data, size * 2);
		data[size++] = f;
	}

	/** A new array of the contents. */
	public float[] toArray() {
		return Arrays.copyOf(data, size);
	}
}
