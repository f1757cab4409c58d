/*
 * Builds one chunk of terrain layer by layer. A ground height is blended from four pseudo-random
 * corner samples. Cells at or below that height become grass, dirt and stone, and cells above it
 * may become trunks or leaves around pseudo-randomly placed trees. On chunks whose world X equals
 * ROAD_CHUNK_X, the last ROAD_WIDTH columns are left for a second pass that lays a gravel road.
 * Both passes stop once read returns false, and they sleep between layers to spread the work over
 * desiredTimeInMillis.
 */
package mini.excavate;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

import mini.excavate.cubes.Cube;

import owg.util.Calc;

public class BSGen implements ChunkGen {
	private static final double SEED = 612;
	public static final int ROAD_CHUNK_X = -48;
	public static final int ROAD_WIDTH = 9;
	@Override
	public void crawl(Chunk chunk, byte[] bs, BooleanSupplier read, int desiredTimeInMillis) {
		long t0 = System.currentTimeMillis();
		
		int wx = chunk.getWorldX();
		int wy = chunk.getWorldY();
		boolean isRoad = wx == ROAD_CHUNK_X;
		
		int xlimit = isRoad? Excavate.CHUNK_SIZE - ROAD_WIDTH: Excavate.CHUNK_SIZE;
		
		final int N = 2;
		double[][] grid = new double[N][N];
		for(int j = 0; j < N; j++)
			for(int i = 0; i < N; i++) {
				// With N = 2 the step is a whole chunk, so the samples sit at this chunk's origin
				// and one chunk size away. A chunk starting at that far corner samples the same
				// point, which keeps heights continuous across the border.
				grid[j][i] = rand(wx+i*Excavate.CHUNK_SIZE/(N-1), wy+j*Excavate.CHUNK_SIZE/(N-1), 2);
			}
		
		// Seeding from rand with n = 1 makes tree placement repeat for the same chunk and keeps it
		// apart from the height samples, which use n = 2.
		Random random = new Random((long)(65536*rand(wx, wy, 1)));
		final java.util.ArrayList<java.awt.Point> forest = new java.util.ArrayList<>();
		// Places up to 99 trees, kept inside the terrain columns as the asserts check.
		for(int i = 0, n = random.nextInt(100); i < n; i++) {
			final Point t = new Point(
					wx + 3 + Calc.cyclic(random.nextInt(), xlimit - 4),
					wy + 3 + Calc.cyclic(random.nextInt(), Excavate.CHUNK_SIZE - 6));
			assert t.x >= wx;
			assert t.y >= wy;
			assert t.x < (wx+xlimit);
			assert t.y < (wy+Excavate.CHUNK_SIZE);
			forest.add(t);
		}

		int i = 0;
		for(int z = 0; z < Excavate.HEIGHT && read.getAsBoolean(); z++) {
			for(int y = 0; y < Excavate.CHUNK_SIZE; y++)
				for(int x = 0; x < xlimit; x++) {
					final int cx = wx+x;
					final int cy = wy+y;
					
					// interpolate between the four corners
					double fx1 = x * (N-1) / (double)Excavate.CHUNK_SIZE;
					double fy1 = y * (N-1) / (double)Excavate.CHUNK_SIZE;
					final int ix0 = (int)Math.floor(fx1);
					final int iy0 = (int)Math.floor(fy1);
					final int ix1 = ix0+1;
					final int iy1 = iy0+1;
					
					// fx1 and fy1 become fractions within the cell, and fx0 and fy0 are their
					// complements; with N = 2, ix0 and iy0 are always 0.
					final double fx0 = 1 - (fx1 -= ix0);
					final double fy0 = 1 - (fy1 -= iy0);

					double interp = (
							grid[iy0][ix0] * fx0 * fy0 +
							grid[iy0][ix1] * fx1 * fy0 +
							grid[iy1][ix0] * fx0 * fy1 +
							grid[iy1][ix1] * fx1 * fy1
							);
					// Example: interp 0.5 gives threshold 12, the grass layer.
					int threshold = (int)(2 + 20*interp);
					
					// code to paint this block.
					if(z > threshold)
					{
						// If we do this many times, implement as octree.
						Point nearestTree = null;
						int ntd = Integer.MAX_VALUE;
						for(Point t: forest) {
							int dx = cx - t.x;
							int dy = cy - t.y;
							// Squared distance, so an ntd of 9 means a tree 3 cells away.
							int d = dx*dx + dy*dy;
							if(d < ntd) {
								ntd = d;
								nearestTree = t;
							}
						}
						int h = 7;
						if(nearestTree != null) {
							if(nearestTree.x == cx && nearestTree.y == cy && z < threshold + h)
							{
								bs[i] = Cube.TRUNK.value;
							}
							else if(ntd < 16 && z > threshold + h - 3 + ntd/6 && z < threshold + h + 4 - ntd/6)
							{
								bs[i] = Cube.LEAVES.value;
							}
						}
					} else {
						// ground
						if(z == threshold)
							bs[i] = Cube.GRASS.value;
						else if(z < threshold - 3)
							bs[i] = Cube.STONE.value;
						else if(z < threshold)
							bs[i] = Cube.DIRT.value;
						else
							bs[i] = Cube.AIR.value;
					}
					
					i++;
				}
			i += Excavate.CHUNK_SIZE - xlimit;
			
			// Generation schedule
			final long scheduledTime = (z * desiredTimeInMillis) / Excavate.HEIGHT / (isRoad? 2: 1);
			final long currentTime = System.currentTimeMillis();
			final long aheadOfTime = (t0 + scheduledTime) - currentTime;
			if(aheadOfTime > 0)
				Calc.forceSleep(aheadOfTime);
		}
		
		i = 0;
		
		if(!isRoad)
			return;
		
		// Road floor.
		for(int z = 0; z < Excavate.HEIGHT && read.getAsBoolean(); z++) {
			for(int y = 0; y < Excavate.CHUNK_SIZE; y++) {
				// Skipping the terrain columns per row means i walks x fastest, then y, then z.
				i += xlimit;
				for(int x = xlimit; x < Excavate.CHUNK_SIZE; x++)
				{
					final int threshold = 11;
					if(z == threshold) {
						// A middle-column gold line, broken every fourth row.
						if(x == (xlimit + Excavate.CHUNK_SIZE)/2 && (y % 4) != 0) {
							bs[i] = Cube.GOLD.value;
						} else {
							bs[i] = Cube.STONE.value;
						}
					} else if(z < threshold)
						bs[i] = Cube.GRAVEL.value;
					else
						bs[i] = Cube.AIR.value;
					
					i++;
				}
			}
			// Generation schedule
			final long scheduledTime = (desiredTimeInMillis + z * desiredTimeInMillis / Excavate.HEIGHT) / 2;
			final long currentTime = System.currentTimeMillis();
			final long aheadOfTime = (t0 + scheduledTime) - currentTime;
			if(aheadOfTime > 0)
				Calc.forceSleep(aheadOfTime);
		}
	}
	
	/**
	 * A deterministic sine-based hash wrapped into a range of 1, where n shifts the constants to
	 * give a separate sequence per n.
	 */
	double rand(double x, double y, double n) {
		final double dx = 12.9898 + n;
		final double dy = 78.233 - 24 * n;
		final double mult = (n+SEED) * 13758.5453;
		return Calc.cyclic(Math.sin(x * dx + y * dy) * mult, 1);
	}
}
