package mini.excavate;

import java.util.function.BooleanSupplier;

/**
 * Used to generate a chunk slowly, spreading the work over a fixed amount of time.
 */
public interface ChunkGen {
	/**
	 * Fill the block array bs of the given chunk.
	 * @param read generation continues only while this returns true.
	 * @param desiredTimeInMillis The time in milliseconds to spend generating the chunk.
	 */
	public void crawl(Chunk chunk, byte[] bs, BooleanSupplier read, int desiredTimeInMillis);
}
