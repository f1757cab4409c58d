package mini.drum;

public enum Song {
	JUMP, CONSTRUCTION, LULLABY;
	public int[] getSong() { throw new UnsupportedOperationException("not written yet: [drum]"); }
	public int getSongLength() { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
