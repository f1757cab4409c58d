/*
 * Keeps a roughly circular window of chunks loaded around the player, streams chunks in and out as
 * the player moves, draws them and answers collision queries. The constructor fills the first disc
 * of chunks with no generation delay and builds six slice models, one per face direction. step
 * shifts the window once the player is a full chunk from its center, passes far chunks to unloader
 * threads, and creates missing near chunks, joining any pending unloader at the same position
 * first. render draws visible chunks into chunkFBO, composites that onto screenFBO, then draws
 * chunk objects. Collision methods map world positions to chunks through getChunk and hand
 * per-cell tests to Chunk.
 */
package mini.excavate;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import mini.excavate.cubes.Cube;
import mini.excavate.cubes.CubeImpl;

import owg.util.Calc;
import owg.util.data.Pair;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.V3D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

public class ChunkGrid extends EntityBase {
	
	/**
	 * Number of layers in every slice model: the height of side quads and the texcoord range of
	 * side faces.
	 */
	public static final int MODEL_HEIGHT = 8;
	
	/**
	 * Unit normals for top, bottom, east, north, west and south; north is -y and south is +y.
	 */
	public static final float[] nt = {0, 0, 1};
	public static final float[] nb = {0, 0, -1};
	public static final float[] ne = {1, 0, 0};
	public static final float[] nn = {0, -1, 0};
	public static final float[] nw = {-1, 0, 0};
	public static final float[] ns = {0, 1, 0};

	
	/**
	 * Side, in chunks, of the square window scanned for loading; C = 4.5 is the offset from
	 * chunkX/chunkY to the window center.
	 */
	public static final int S = 9;
	public static final float C = S/2f;
	
	/**
	 * Delays handed to Chunk when generating and to dispose when writing; the first fill and the
	 * final dispose pass 0 instead.
	 */
	private static final int CHUNK_GEN_TIME = 500;
	private static final int CHUNK_WRITE_TIME = 500;
	
	/**
	 * Chunk index of the window's north-west corner, not its center; the center is (chunkX+C,
	 * chunkY+C).
	 */
	public int chunkX=0, chunkY=0;
	/**
	 * Loaded chunks keyed by chunk index; unloaders keeps write threads that may still run, keyed
	 * by position so a reload of that position can wait for them.
	 */
	LinkedHashMap<Point, Chunk> chunks;
	LinkedHashMap<Point, Thread> unloaders;
	public HPRF[] model;
	public final Excavate ex;
	
	public ChunkGrid(Excavate ex, int centerChunkX, int centerChunkY) {
		super(ex.list, 0);
		this.ex = ex;
		// Math.round(4.5f) is 5, so with centerChunkX = 10, chunkX = 5 and the window center is
		// 9.5, the center of chunk 9.
		chunkX = centerChunkX - Math.round(C);
		chunkY = centerChunkY - Math.round(C);
		this.chunks = new LinkedHashMap<Point, Chunk>();
		this.unloaders = new LinkedHashMap<Point, Thread>();
		for (int yy=0; yy<S; yy++)
			for (int xx=0; xx<S; xx++) {
				double d = dist(new Point(chunkX+xx, chunkY+yy));
				// Radius here is C+0.5 = 5: the corner chunk (xx=0, yy=0) lies about 5.66 away and
				// is skipped, while the edge-middle chunk (xx=0, yy=4) at 4.0 is loaded. step
				// later loads only below 4.5, so this first disc is a little wider.
				if (d < C+0.5)
					makeChunk(chunkX+xx, chunkY+yy, true);
			}
		
		int modelHeight = MODEL_HEIGHT;
		model = new HPRF[6];
		// Letters name the models in the same index order the faces use below: 0 top, 1 bottom, 2
		// east, 3 north, 4 west, 5 south.
		char[] order = {'T','B','E','N','W','S'};
		for (int i=0; i<6; i++)
			model[i] = BogusCore.egl.genModel("Voxel Slices "+order[i], false, false, 4, 3, true, 0, 3, 2);
		// Second texcoord set per face corner: top and bottom span CHUNK_SIZE in both axes, side
		// faces CHUNK_SIZE wide by modelHeight tall.
		float[][][] tSi = new float[6][4][];
		for (int i=0; i<6; i++) {
			tSi[i][0] = new float[] {0.0f, 0.0f};
			tSi[i][1] = new float[] {Excavate.CHUNK_SIZE, 0.0f};
			if (i >= 2) {
				tSi[i][2] = new float[] {0.0f, modelHeight};
				tSi[i][3] = new float[] {Excavate.CHUNK_SIZE, modelHeight};
			} else {
				tSi[i][2] = new float[] {0.0f, Excavate.CHUNK_SIZE};
				tSi[i][3] = new float[] {Excavate.CHUNK_SIZE, Excavate.CHUNK_SIZE};
			}
		}
		final int SK = 1;
		// vi2 and hi2 move the slice coordinate of each 3D texcoord a fraction past the integer
		// slice boundary: vi2 = 0.5/HEIGHT and hi2 = 0.5/CHUNK_SIZE.
		float hi=0, vi=0, hi2=0.5f/Excavate.CHUNK_SIZE, vi2=0.5f/Excavate.HEIGHT/SK, hm=1, vm=1;
		{
			// Bottom model: one horizontal quad per layer, placed at the layer's lower face z,
			// emitted from z = 0 upward.
			for (int z=0; z<modelHeight; z++) {
				float[]
						t00z = {0, 0, z*1+vi2},
						t01z = {0, Excavate.CHUNK_SIZE, z*1+vi2},
						t10z = {Excavate.CHUNK_SIZE, 0, z*1+vi2},
						t11z = {Excavate.CHUNK_SIZE, Excavate.CHUNK_SIZE, z*1+vi2};
				{
					int s = 1;
					model[s].addVertex(new VertexF(
							new float[] {0, 0, z}, nb, null, t00z, tSi[s][0]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, 0, z}, nb, null, t10z, tSi[s][1]));
					model[s].addVertex(new VertexF(
							new float[] {0, Excavate.CHUNK_SIZE, z}, nb, null, t01z, tSi[s][2]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, Excavate.CHUNK_SIZE, z}, nb, null, t11z, tSi[s][3]));
					model[s].quad(false);
				}
			}
		}
		{
			// Top model: the quad sits at the upper face z+1 but samples layer z, and layers are
			// emitted from the highest down.
			for (int z=modelHeight-1; z>=0; z--) {
				float[]
						t00z = {0, 0, z*1+vi2},
						t01z = {0, Excavate.CHUNK_SIZE, z*1+vi2},
						t10z = {Excavate.CHUNK_SIZE, 0, z*1+vi2},
						t11z = {Excavate.CHUNK_SIZE, Excavate.CHUNK_SIZE, z*1+vi2};
				{
					int s = 0;
					model[s].addVertex(new VertexF(
							new float[] {0, 0, z+1}, nt, null, t00z, tSi[s][0]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, 0, z+1}, nt, null, t10z, tSi[s][1]));
					model[s].addVertex(new VertexF(
							new float[] {0, Excavate.CHUNK_SIZE, z+1}, nt, null, t01z, tSi[s][2]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, Excavate.CHUNK_SIZE, z+1}, nt, null, t11z, tSi[s][3]));
					model[s].quad(true);
				}
			}
		}
		{
			// North model: vertical quads at y, emitted in decreasing y, with the tSi corners
			// taken in reverse order 3, 2, 1, 0.
			for (int y=23; y>=0; y--) {
				float[]
						t0y0 = {0, y*1+hi2, 0},
						t0y1 = {0, y*1+hi2, 0+modelHeight*1},
						t1y0 = {Excavate.CHUNK_SIZE, y*1+hi2, 0},
						t1y1 = {Excavate.CHUNK_SIZE, y*1+hi2, 0+modelHeight*1};
				{
					int s = 3;
					model[s].addVertex(new VertexF(
							new float[] {0, y, 0}, nn, null, t0y0, tSi[s][3]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, y, 0}, nn, null, t1y0, tSi[s][2]));
					model[s].addVertex(new VertexF(
							new float[] {0, y, modelHeight}, nn, null, t0y1, tSi[s][1]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, y, modelHeight}, nn, null, t1y1, tSi[s][0]));
					model[s].quad(true);
				}
			}
		}
		{
			// South model: quads at the far face y+1, emitted in increasing y.
			for (int y=0; y<Excavate.CHUNK_SIZE; y++) {
				float[]
						t0y0 = {0, y*1+hi2, 0},
						t0y1 = {0, y*1+hi2, 0+modelHeight*1},
						t1y0 = {Excavate.CHUNK_SIZE, y*1+hi2, 0},
						t1y1 = {Excavate.CHUNK_SIZE, y*1+hi2, 0+modelHeight*1};
				{
					int s = 5;
					model[s].addVertex(new VertexF(
							new float[] {0, y+1, 0}, ns, null, t0y0, tSi[s][2]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, y+1, 0}, ns, null, t1y0, tSi[s][3]));
					model[s].addVertex(new VertexF(
							new float[] {0, y+1, modelHeight}, ns, null, t0y1, tSi[s][0]));
					model[s].addVertex(new VertexF(
							new float[] {Excavate.CHUNK_SIZE, y+1, modelHeight}, ns, null, t1y1, tSi[s][1]));
					model[s].quad(false);
				}
			}
		}
		{
			// West model: quads at x, emitted in increasing x.
			for (int x=0; x<Excavate.CHUNK_SIZE; x++) {
				float[]
						tx00 = {x*1+hi2, 0, 0},
						tx01 = {x*1+hi2, 0, 0+modelHeight*1},
						tx10 = {x*1+hi2, Excavate.CHUNK_SIZE, 0},
						tx11 = {x*1+hi2, Excavate.CHUNK_SIZE, 0+modelHeight*1};
				{
					int s = 4;
					model[s].addVertex(new VertexF(
							new float[] {x, 0, 0}, nw, null, tx00, tSi[s][2]));
					model[s].addVertex(new VertexF(
							new float[] {x, Excavate.CHUNK_SIZE, 0}, nw, null, tx10, tSi[s][3]));
					model[s].addVertex(new VertexF(
							new float[] {x, 0, modelHeight}, nw, null, tx01, tSi[s][0]));
					model[s].addVertex(new VertexF(
							new float[] {x, Excavate.CHUNK_SIZE, modelHeight}, nw, null, tx11, tSi[s][1]));
					model[s].quad(false);
				}
			}
		}
		{
			// East model: quads at x+1, emitted in decreasing x, again with reversed tSi corners.
			for (int x=23; x>=0; x--) {
				float[]
						tx00 = {x*1+hi2, 0, 0},
						tx01 = {x*1+hi2, 0, 0+modelHeight*1},
						tx10 = {x*1+hi2, Excavate.CHUNK_SIZE, 0},
						tx11 = {x*1+hi2, Excavate.CHUNK_SIZE, 0+modelHeight*1};
				{
					int s = 2;
					model[s].addVertex(new VertexF(
							new float[] {x+1, 0, 0}, ne, null, tx00, tSi[s][3]));
					model[s].addVertex(new VertexF(
							new float[] {x+1, Excavate.CHUNK_SIZE, 0}, ne, null, tx10, tSi[s][2]));
					model[s].addVertex(new VertexF(
							new float[] {x+1, 0, modelHeight}, ne, null, tx01, tSi[s][1]));
					model[s].addVertex(new VertexF(
							new float[] {x+1, Excavate.CHUNK_SIZE, modelHeight}, ne, null, tx11, tSi[s][0]));
					model[s].quad(true);
				}
			}
		}
		// Each model is ended only after all of its quads are added.
		for (int i=0; i<6; i++)
			model[i].end(BogusCore.egl);
	}
	
	/**
	 * put replaces any chunk already at this key; step calls this only for keys with no chunk.
	 */
	private void makeChunk(int chunkX, int chunkY, boolean asFastAsPossible) {
		Point p = new Point(chunkX, chunkY);
		chunks.put(p, new Chunk(this, ex.gen, chunkX, chunkY, asFastAsPossible? 0 : CHUNK_GEN_TIME));
	}

	@Override
	public void beginStep() {}

	@Override
	public void step() {
		// Purging first leaves in unloaders only the threads that may still be writing.
		purgeFinishedUnloaders();
		// cx, cy is the window center in world units. Casting before the integer division
		// truncates toward zero, so the player must be a full chunk width off center: 1.2 widths
		// east gives dx = 1, 0.8 widths west gives dx = 0.
		int cx = (int)((chunkX+C)*Excavate.CHUNK_SIZE), cy = (int)((chunkY+C)*Excavate.CHUNK_SIZE);
		int dx = (int)(ex.player.pos.x()-cx)/Excavate.CHUNK_SIZE,
				dy = (int)(ex.player.pos.y()-cy)/Excavate.CHUNK_SIZE;
		if (dx!=0 || dy!=0) {
			chunkX += dx;
			chunkY += dy;
			//unload all that are far "enough"
			Iterator<Map.Entry<Point, Chunk>> it = chunks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Point, Chunk> e = it.next();
				double d = dist(e.getKey());
				// Unloading at C+1 = 5.5 while loading only below C = 4.5 leaves a band where a
				// chunk is neither loaded nor dropped, so small moves do not toggle it.
				if (d >= C+1) {
					//unload
					Thread unloader = e.getValue().dispose(true, CHUNK_WRITE_TIME);
					// A null thread is simply not tracked; the chunk leaves the map either way.
					if (unloader != null)
						unloaders.put(e.getKey(), unloader);
					it.remove();
				}
			}
			//load remaining and new
			for (int yy=0; yy<S; yy++)
				for (int xx=0; xx<S; xx++) {
					Point p = new Point(chunkX+xx, chunkY+yy);
					if (chunks.get(p) == null) {
						double d = dist(p);
						if (d < C) {
							//load, waiting for a pending unload of the same chunk first
							Thread unloader = unloaders.get(p);
							// join blocks this step until the thread ends. An interrupt is only
							// printed and the chunk is still created; the finished thread stays in
							// unloaders until the next purge.
							if (unloader != null)
								try {long t0=System.currentTimeMillis();unloader.join();System.out.println("ChunkGrid Join t="+(System.currentTimeMillis()-t0));} catch (InterruptedException e) {e.printStackTrace();}
							makeChunk(chunkX+xx, chunkY+yy, false);
						}
					}
				}
		}
		// Every loaded chunk steps on every tick, including chunks created just above.
		for (Chunk ch : chunks.values())
			ch.step();
	}

	private void purgeFinishedUnloaders() {
		//purge done unloader threads
		Iterator<Map.Entry<Point, Thread>> it = unloaders.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Point, Thread> e = it.next();
			if (!e.getValue().isAlive())
				it.remove();
		}
	}

	@Override
	public void endStep() {}
	
	@Override
	public void render() {
		// First pass: slices are written into chunkFBO with REPLACE blending through the
		// voxelSlicer program.
		BogusCore.egl.setBlendMode(BlendMode.REPLACE);
		BogusCore.egl.useProgram(ex.voxelSlicer);
		BogusCore.egl.enableFramebuffer(ex.chunkFBO);
		{
			byte[] air = Cube.AIR.impl.getSprite(0);
			// Red and green come from the air sprite bytes scaled by MAT_TX_M and cast back to
			// byte, so products above 255 wrap; blue and alpha are full.
			byte airR = (byte) ((air[0]&0xFF)*Excavate.MAT_TX_M),
					airG = (byte) ((air[1]&0xFF)*Excavate.MAT_TX_M);
			BogusCore.egl.clearScreen(new ColorF(airR, airG, (byte)0xFF, (byte)0xFF));
		}
		ArrayList<Chunk> sortedChunks = new ArrayList<>();
		sortedChunks.addAll(chunks.values());
		// Nearest chunk to the window center first; signum before the int cast yields -1, 0 or 1
		// without truncating small differences to 0. Objects later reuse this order.
		sortedChunks.sort((Chunk a, Chunk b) -> (int)Math.signum(dist(a)-dist(b)));
		// Vertical extent relative to the player: cz0 = -player z as the bottom, cz1 = cz0 +
		// HEIGHT as the top.
		double cz0 = -ex.player.pos.z(), cz1 = cz0 + Excavate.HEIGHT; //bottom, top
		// t is about 0.707; the corner offsets are not normalized, so t is compared with the raw
		// dot product rather than with an angle.
		final double t = Math.cos(Calc.toRad(45));
		for (Chunk c : sortedChunks) {
			double cx0 = (c.chunkX*Excavate.CHUNK_SIZE)-ex.player.pos.x(), cy0 = (c.chunkY*Excavate.CHUNK_SIZE)-ex.player.pos.y(); //nw
			double cx1 = cx0+Excavate.CHUNK_SIZE, cy1 = cy0+Excavate.CHUNK_SIZE; //se
			//project every corner onto the view vector; render if any exceeds the threshold
			V3D vx = ex.player.vx;
			if (	vx.dot(new V3D(cx0, cy0, cz0)) > t ||
					vx.dot(new V3D(cx0, cy0, cz1)) > t ||
					vx.dot(new V3D(cx0, cy1, cz0)) > t ||
					vx.dot(new V3D(cx0, cy1, cz1)) > t ||
					vx.dot(new V3D(cx1, cy0, cz0)) > t ||
					vx.dot(new V3D(cx1, cy0, cz1)) > t ||
					vx.dot(new V3D(cx1, cy1, cz0)) > t ||
					vx.dot(new V3D(cx1, cy1, cz1)) > t)
				c.renderChunk();
		}
		// Second pass composites chunkFBO onto screenFBO through indirectLookup; with depth func
		// ALWAYS every fragment passes, and culling is off because the negative y scale below
		// reverses the quad's winding.
		BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
		BogusCore.egl.useProgram(ex.indirectLookup);
		BogusCore.egl.enableFramebuffer(ex.screenFBO);
		BogusCore.egl.setDepthTestEnabled(true);
		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.setDepthFunc(GL.GL_ALWAYS);
		BogusCore.egl.projectionMatrix().push();
		{
			BogusCore.egl.projectionMatrix().identity();
			// Together with the translate and scale below, unit coordinates (0,0)-(1,1) map to
			// (0,fboH)-(fboW,0), a vertical flip across the whole framebuffer.
			BogusCore.egl.projectionMatrix().ortho(0, Excavate.fboW, Excavate.fboH, 0, -1, 1);
			BogusCore.egl.modelviewMatrix().push();
			{
				BogusCore.egl.modelviewMatrix().identity();
				BogusCore.egl.modelviewMatrix().translatef(0, Excavate.fboH, 0);
				BogusCore.egl.modelviewMatrix().scalef(Excavate.fboW, -Excavate.fboH, 1);
				BogusCore.egl.setColor(ColorF.WHITE);
				BogusCore.egl.disableTexture();
				// Units: 0 chunk color, 1 terrain texture, 2 chunk depth; they are released in
				// reverse order after the draw.
				BogusCore.egl.enableTexture2D(0, ex.chunkFBO.getRenderTexture(), ex.chunkFBO.getTextureWidth(), ex.chunkFBO.getTextureHeight());
				BogusCore.egl.enableTexture2D(1, TextureLib.tex("terrain"), 0);
				BogusCore.egl.enableTexture2D(2, ex.chunkFBO.getDepthTexture(), ex.chunkFBO.getTextureWidth(), ex.chunkFBO.getTextureHeight());
				BogusCore.egl.textureMatrix().identity();
				// Limits sampling to a 288 by 162 texel region of the FBO textures; the matrix is
				// reset right after the draw so later draws are unaffected.
				BogusCore.egl.textureMatrix().scalef(288f/ex.chunkFBO.getTextureWidth(), 162f/ex.chunkFBO.getTextureHeight(), 1);
				BogusCore.egl.nwSquare.render();
				BogusCore.egl.textureMatrix().identity();
			}
			BogusCore.egl.modelviewMatrix().pop();
		}
		BogusCore.egl.projectionMatrix().pop();
		BogusCore.egl.disableTexture(2);
		BogusCore.egl.disableTexture(1);
		BogusCore.egl.disableTexture(0);
		// State for the object pass: depth LEQUAL, front-face culling, default program, and an
		// alpha test that discards fragments at or below 0.01.
		BogusCore.egl.setDepthTestEnabled(true);
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setCullFace(GL.GL_FRONT);
		BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
		BogusCore.egl.useDefaultProgram();
		BogusCore.egl.setAlphaTestEnabled(true);
		BogusCore.egl.setAlphaTestThreshold(0.01f);
		// Objects are drawn for every loaded chunk, including chunks the visibility test skipped.
		for (Chunk c : sortedChunks)
			c.renderObjects();
	}



	/**
	 * Distance in chunk units from the window center to the chunk's center; with chunkX = chunkY =
	 * 5, chunk (9,9) gives 0 and chunk (12,9) gives 3.
	 */
	private double dist(Chunk b) {
		return Calc.dist(this.chunkX+C, this.chunkY+C, b.chunkX + 0.5, b.chunkY + 0.5);
	}

	private double dist(Point p) {
		return Calc.dist(this.chunkX+C, this.chunkY+C, p.x + 0.5, p.y + 0.5);
	}

	public Chunk getChunk(double x, double y) {
		// floor rather than a cast, so negative coordinates map to negative chunks: x = -0.5 gives
		// chunk -1 where a cast would give 0. Null means no chunk is loaded there.
		int cx = (int) Math.floor(x/Excavate.CHUNK_SIZE), cy = (int) Math.floor(y/Excavate.CHUNK_SIZE);
		Chunk ch = chunks.get(new Point(cx, cy));
		if (ch == null)
			return ch;
		assert ch.getWorldX() <= x : x + "/" + ch.getWorldX();
		assert ch.getWorldY() <= y : y + "/" + ch.getWorldY();
		assert ch.getWorldX() + Excavate.CHUNK_SIZE > x : x + "/" + (ch.getWorldX() + Excavate.CHUNK_SIZE);
		assert ch.getWorldY() + Excavate.CHUNK_SIZE > y : y + "/" + (ch.getWorldY() + Excavate.CHUNK_SIZE);
		return ch;
	}

	/**
	 * Samples four xy corners of a square of half-width 0.499 around pos, each at layers
	 * pos.z±0.499, as chunk-local cells. The 0.499 keeps a body centered in a cell inside it: x =
	 * 3.5 gives 3.001 and 3.999, both cell 3. Layers outside 0..HEIGHT-1 and unloaded chunks are
	 * skipped.
	 */
	private LinkedHashSet<Pair<Chunk, Point3>> contactCandidates(PhysicsObject obj) {
		LinkedHashSet<Pair<Chunk, Point3>> candidates = new LinkedHashSet<>();
		for (int i=0; i<4; i++) {
			byte cfx = (byte) (((i&1)==0)? -1 : 1),
					cfy = (byte) (((i&2)==0)? -1 : 1);
			int wx = (int) Math.floor(obj.pos.x()+0.499*cfx), wy = (int) Math.floor(obj.pos.y()+0.499*cfy), wz0 = (int) Math.floor(obj.pos.z()-0.499), wz1 = (int) Math.floor(obj.pos.z()+0.499);
			Chunk chunk = getChunk(wx, wy);
			if (chunk != null) {
				if (wz0 >= 0 && wz0 < Excavate.HEIGHT)
					candidates.add(new Pair<Chunk, Point3>(chunk, new Point3(wx-chunk.getWorldX(), wy-chunk.getWorldY(), wz0)));
				if (wz1 >= 0 && wz1 < Excavate.HEIGHT)
					candidates.add(new Pair<Chunk, Point3>(chunk, new Point3(wx-chunk.getWorldX(), wy-chunk.getWorldY(), wz1)));
			}
		}
		return candidates;
	}

	/**
	 * True at the first candidate cell whose material solidity reaches SOLID_BLOCK and whose chunk
	 * reports an intersection; less solid cells are never passed to the chunk.
	 */
	public boolean intersects(PhysicsObject obj) {
		for (Pair<Chunk, Point3> c : contactCandidates(obj)) {
			int bk = c.a.get(c.b);
			if (Excavate.MATERIALS[bk].impl.isSolid(c.a, c.b.x, c.b.y, c.b.z) >= CubeImpl.SOLID_BLOCK) {
				if (c.a.intersects(obj, c.b.x, c.b.y, c.b.z))
					return true;
			}
		}
		return false;
	}

	/**
	 * Same solidity filter as intersects, but each solid cell is passed to the chunk's ground
	 * test.
	 */
	public boolean isOnGround(PhysicsObject obj) {
		for (Pair<Chunk, Point3> c : contactCandidates(obj)) {
			int bk = c.a.get(c.b);
			if (Excavate.MATERIALS[bk].impl.isSolid(c.a, c.b.x, c.b.y, c.b.z) >= CubeImpl.SOLID_BLOCK) {
				if (c.a.isOnGround(obj, c.b.x, c.b.y, c.b.z))
					return true;
			}
		}
		return false;
	}

	
	//runs three collision passes (0, 1, 2) over all chunks the object may touch
	public void testCollisions(PhysicsObject obj, boolean force) {
		double splen = obj.speed.len();
		// Radius grows by the speed length, so chunks reachable during this step are included
		// among the candidates.
		double r = obj.radius+splen;
		LinkedHashSet<Chunk> candidates = new LinkedHashSet<>();
		for (int i=0; i<4; i++) {
			byte cfx = (byte) (((i&1)==0)? -1 : 1),
					cfy = (byte) (((i&2)==0)? -1 : 1);
			Chunk chunk = getChunk(obj.pos.x()+r*cfx, obj.pos.y()+r*cfy);
			if (chunk != null) {
				boolean b = candidates.add(chunk);
				// With force, state.getData() runs once per distinct chunk, only when that chunk
				// is first added.
				if (b && force)
					chunk.state.getData();
			}
		}
		// Each pass finishes on every candidate chunk before the next pass begins.
		for (Chunk c : candidates)
			c.testCollision(obj, (byte) 0);
		for (Chunk c : candidates)
			c.testCollision(obj, (byte) 1);
		for (Chunk c : candidates)
			c.testCollision(obj, (byte) 2);
	}

	public void dispose() {
		for (Map.Entry<Point, Chunk> ch : chunks.entrySet()) {
			// Delay 0; these threads join any unloaders still pending from step.
			Thread unloader = ch.getValue().dispose(true, 0);
			if (unloader != null)
				unloaders.put(ch.getKey(), unloader);
		}
		chunks.clear();
		for (Thread t : unloaders.values())
			try {
				t.join();
			} catch (InterruptedException e) {
				// An interrupt aborts with the remaining threads left unjoined.
				throw new RuntimeException(e);
			}
		purgeFinishedUnloaders();
		// After every thread is joined, the purge is expected to empty the map; any thread left is
		// reported as an error.
		if (!unloaders.isEmpty())
			throw new RuntimeException("Not all unloader threads could be joined!");
		System.out.println("Chunks written to file");
	}
}
