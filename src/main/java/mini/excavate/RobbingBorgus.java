/*
 * Supplies a new BSGen chunk generator and counts steps in time.
 */
package mini.excavate;

public class RobbingBorgus {
	long time = 0;
	
	public ChunkGen createChunkGen () {
		return new BSGen();
	}
	
	public void step () {
		time += 1;
	}

}
