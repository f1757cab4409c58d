/*
 * Fills a chunk's block array with rolling terrain, one height layer at a time: grass at each
 * column's height, dirt in the three cells below it, stone deeper, and air above. It stops early
 * once the read flag turns false, and it sleeps between layers so the work spreads across the
 * desired time.
 */
package mini.excavate;

import java.util.function.BooleanSupplier;

import mini.excavate.cubes.Cube;

import owg.util.Calc;

public class BadGen implements ChunkGen {
	@Override
	public void crawl(Chunk chunk, byte[] bs, BooleanSupplier read, int desiredTimeInMillis) {
		long t0 = System.currentTimeMillis();
		int i = 0;
		
		int wx = chunk.getWorldX();
		int wy = chunk.getWorldY();
		
		for(int z = 0; z < Excavate.HEIGHT && read.getAsBoolean(); z++) {
			for(int y = 0; y < Excavate.CHUNK_SIZE; y++)
				for(int x = 0; x < Excavate.CHUNK_SIZE; x++)
				{
					// Height depends only on world coordinates, so it runs on across chunk
					// borders. 8 ± 4 ± 3 truncates to 1 to 15.
					final int threshold = (int)(8 + 4*Math.sin((wx+x) / 100.0) + 3*Math.cos((wy+y) / 16.0));
					if(z == threshold)
						bs[i] = Cube.GRASS.value;
					else if(z < threshold - 3)
						bs[i] = Cube.STONE.value;
					else if(z < threshold)
						bs[i] = Cube.DIRT.value;
					else
						bs[i] = Cube.AIR.value;
					// Indices run x fastest, then y, then z, so layer z starts at
					// z*CHUNK_SIZE*CHUNK_SIZE.
					i++;
				}
			// Generation schedule
			final long scheduledTime = (z * desiredTimeInMillis) / Excavate.HEIGHT;
			final long currentTime = System.currentTimeMillis();
			// Layer z is due z/HEIGHT of the way through the budget. If it finished early, the
			// thread sleeps off the difference.
			final long aheadOfTime = (t0 + scheduledTime) - currentTime;
			if(aheadOfTime > 0)
				Calc.forceSleep(aheadOfTime);
		}
	}
}
