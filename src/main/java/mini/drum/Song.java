package mini.drum;

import java.util.List;

/**
 * A song is a fixed run of notes. A note is an arrow key: 0 left, 1 up, 2 right, 3 down.
 */
public enum Song {
	JUMP(0, 1, 2), CONSTRUCTION(3, 3, 0, 0, 2), LULLABY(2, 1, 3, 1, 2, 3);

	public static final String ARROWS = "\u2190\u2191\u2192\u2193";
	private final int[] notes;

	Song(int... notes) {
		this.notes = notes;
	}

	public int[] getSong() {
		return notes;
	}

	public int getSongLength() {
		return notes.length;
	}

	/** Whether the notes played, oldest first, end with this song. */
	public boolean endsWith(List<Integer> played) {
		final int off = played.size() - notes.length;
		if ( off < 0 ) return false;
		for ( int i=0 ; i<notes.length ; i++ )
			if ( played.get(off+i) != notes[i] ) return false;
		return true;
	}

	/** The song as arrows, e.g. "←↑→". */
	public String arrows() {
		final StringBuilder b = new StringBuilder();
		for ( int n : notes ) b.append(ARROWS.charAt(n));
		return b.toString();
	}
}
