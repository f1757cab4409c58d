/*
 * Holds one terrain chunk: a flat byte grid of cube material ids, indexed z*Z_MUL+y*Y_MUL+x, plus
 * the objects placed in it, all kept through the ChunkSyncState. The constructor starts a
 * background reader that paces loading, or falls back to ChunkGen, and then hands the bytes to
 * state.loadComplete. Once loaded, renderChunk streams the grid into a 3D texture a few rows per
 * frame; set records later edits as dirty rows that the next render re-uploads. dispose frees the
 * GL objects, stops any load in progress and, if the chunk is synced, saves it on a separate
 * thread that writes a temp file and then replaces the real one.
 */
package mini.excavate;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL2GL3;
import com.jogamp.opengl.GL3;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mini.excavate.cubes.Cube;
import mini.excavate.cubes.CubeImpl;

import owg.util.Asserter;
import owg.util.Calc;
import owg.util.data.Pair;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;

public class Chunk {
	public static final String FNAME_PREFIX="echunk";
	public static final String FNAME_SUFFIX=".bin";
	public static final String TMP_FNAME_SUFFIX=".tmp";
	/**
	 * Four zero bytes, used as the object blob when nothing was read; a blob starts with its
	 * object-count int, so this one reads as a count of zero.
	 */
	private static final byte[] NO_OBJECTS=new byte[4];
	private static final int ROWS_PER_FRAME=4;
	public static final String FILE_VERSION_STRING="VERSION_000";
	private static final int MAX_DESTRUCTION_PROGRESS_SIZE=10;
	/**
	 * Save path for a chunk, "echunk_<x>_<y>.bin" in the "chunks" folder of the save directory.
	 */
	public static File file(int x,int y){
		return new File(new File(Global.SAVE_DIRECTORY,"chunks"),FNAME_PREFIX+"_"+x+"_"+y+FNAME_SUFFIX);
	}
	/**
	 * Same name with the temp suffix; the writer fills this file first and only then moves it over
	 * the real one.
	 */
	public static File tmpFile(int x,int y){
		return new File(new File(Global.SAVE_DIRECTORY,"chunks"),FNAME_PREFIX+"_"+x+"_"+y+TMP_FNAME_SUFFIX);
	}
	public final ChunkSyncState state;
	/**
	 * Two pixel-unpack buffers used in turn while streaming; null before the texture exists and
	 * again after the last row is uploaded.
	 */
	private int pbo[];
	private int pboIndex=0;
	private int tex3D=0;
	/**
	 * Bytes of the grid already sent to the texture; streaming ends when this reaches
	 * Z_MUL*HEIGHT.
	 */
	private int uploaded=0;
	/**
	 * Highest layer known to hold a non-zero byte; rendering and the grass sweep stop there.
	 */
	private int blockLimit=0;
	/**
	 * Rows changed since their upload, as Point(row y, layer z), re-sent by the next renderChunk.
	 */
	LinkedHashSet<Point>dirtyLines=new LinkedHashSet<Point>();
	/**
	 * Partial damage per cell as a fraction of durability; insertion order doubles as an age order
	 * for eviction.
	 */
	LinkedHashMap<Point3,Double>destructionProgress=new LinkedHashMap<Point3,Double>();
	public final ChunkGrid grid;
	private int simX=0,simY=0;
	public final int chunkX,chunkY;
	/**
	 * Cleared by dispose so the reader stops early and does not publish its data.
	 */
	private volatile boolean read=false;
	private volatile Thread readThread=null;
	private ChunkGen gen;
	public Chunk(ChunkGrid grid,ChunkGen gen,final int chunkX,final int chunkY,final int desiredTimeInMillis){
		this.state=new ChunkSyncState(this);
		this.gen=gen;
		this.grid=grid;
		this.chunkX=chunkX;
		this.chunkY=chunkY;

		final File f=file(chunkX,chunkY);
		read=true;
		readThread=new Thread(){public void run(){
			long t0=System.currentTimeMillis();
			final byte[]readData=new byte[Excavate.Z_MUL*Excavate.HEIGHT];
			byte[] readObjects=null;
			try(InputStream fin=new FileInputStream(f);
					DataInputStream dis=new DataInputStream(fin);){
				// File layout: version chars, int byte count of the object blob (including its own
				// count int), the blob, then HEIGHT layers of voxel bytes.
				readOrDie(dis,FILE_VERSION_STRING);
				int nObjectBytes=dis.readInt();
				readObjects=new byte[nObjectBytes];
				{
					int nRead=0;
					// Reads until the count is met; a short file raises IOException and leads to
					// generation.
					while(read&&nRead<nObjectBytes){
						int r=fin.read(readObjects,nRead,nObjectBytes-nRead);
						if(r==-1)
							throw new IOException("Unexpected end of file! Got "+nRead+" object bytes out of "+nObjectBytes);
						nRead+=r;
					}
				}
				{
					int ii=0;
					int z=0;
					//Read one row at a time, sleeping after each layer so the whole chunk takes about desiredTimeInMillis
					while(read&&z<Excavate.HEIGHT){
						assert(ii<readData.length):"Read cannot take longer than "+readData.length+" operations!";
						{
							int nRead=0;
							while(nRead<Excavate.CHUNK_SIZE){
								int r=fin.read(readData,ii+nRead,Excavate.CHUNK_SIZE-nRead);
								if(r==-1)
									throw new IOException("Unexpected end of file! Got "+ii+" chunk data bytes out of "+readData.length);
								nRead+=r;
							}
						}
						ii+=Excavate.CHUNK_SIZE;
						// A full layer is done when ii is a multiple of Z_MUL; the thread then
						// sleeps until z/HEIGHT of the budget has passed, e.g. after layer 10 of
						// 100 with a 1000 ms budget it waits until 100 ms from t0.
						if(ii%Excavate.Z_MUL==0){
							long scheduledTime=z*desiredTimeInMillis/Excavate.HEIGHT;
							long currentTime=System.currentTimeMillis();
							long aheadOfTime=t0+scheduledTime-currentTime;
							if(aheadOfTime>0){
								Calc.forceSleep(aheadOfTime);
							}
							z++;
						}
					}
				}
			}catch(IOException e){
				// A missing file is the normal case for a new chunk, so only other errors are
				// printed.
				if(!(e instanceof FileNotFoundException))e.printStackTrace();
				final int lostTime=(int)(System.currentTimeMillis()-t0);
				readObjects=NO_OBJECTS;
				// Generation gets what is left of the time budget after the failed read.
				runChunkGen(readData,()->read,desiredTimeInMillis-lostTime);
			}
			readThread=null;
			// If dispose ran meanwhile, the data is dropped instead of being passed to the state.
			if(read){
				read=false;
				state.loadComplete(readData,readObjects);
			}
		}private void readOrDie(DataInputStream fin,String match)throws IOException{
		char[]chars=new char[match.length()];
		for(int i=0;i<match.length();i++){
			chars[i]=fin.readChar();
			if(chars[i]!=match.charAt(i))throw new IOException("Expected: "+match+", got: \""+(new String(chars,0,i+1))+"\" ("+(int)chars[i]+")");
		}
		}};
		readThread.setDaemon(true);
		readThread.start();
	}
	public void runChunkGen(byte[]data,BooleanSupplier read,int desiredTimeInMillis){
		gen.crawl(this,data,read,desiredTimeInMillis);
	}
	/**
	 * Adds amount/durability to the cell's damage and returns true once it reaches 1, e.g.
	 * durability 2 and amount 0.5 breaks on the fourth hit. A negative durability makes a cube
	 * unbreakable. The entry is removed and put back, so it moves to the end of the order; when a
	 * new cell would exceed 10 entries, the oldest is dropped. A broken cell is not re-added.
	 */
	public boolean doDamage(int xx,int yy,int zz,double amount){
		int type=state.getData()[zz*Excavate.Z_MUL+yy*Excavate.Y_MUL+xx]&0xFF;
		Cube cube=Excavate.MATERIALS[type];
		double durability=cube.impl.getDurability();
		if(durability<0)return false;
		Point3 key=new Point3(xx,yy,zz);
		Double damage=destructionProgress.remove(key);
		if(damage==null){
			damage=amount/durability;
			if(destructionProgress.size()>=MAX_DESTRUCTION_PROGRESS_SIZE)Asserter.check(destructionProgress.remove(destructionProgress.keySet().iterator().next())!=null);
		}else damage+=amount/durability;
		if(damage>=1)return true;
		destructionProgress.put(key,damage);
		return false;
	}
	/**
	 * World coordinates of the cell's centre in x and y; z stays the layer index.
	 */
	public double[]pos(int xx,int yy,int zz){
		return new double[]{
				getWorldX()+xx+0.5,
				getWorldY()+yy+0.5,
				zz};
	}
	/**
	 * Blocks until the reader ends and prints a stack trace with the wait time, since having to
	 * wait here is reported as a warning.
	 */
	void joinLoaderThread(){
		Thread t=readThread;
		if(t!=null)try{
			long t0=System.currentTimeMillis();
			t.join();
			(new Throwable("Warning: Chunk data Join t="+(System.currentTimeMillis()-t0))).printStackTrace();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	/**
	 * GL resources may be freed only when called on the GL thread. The returned writer thread is
	 * non-daemon, so the JVM waits for the save; the method returns null when there is nothing to
	 * save.
	 */
	public Thread dispose(boolean isGLThread,final int desiredTimeInMillis){
		if(isGLThread){
			GL3 gl=(GL3)BogusCore.egl.getGL();
			if(tex3D!=0){
				gl.glDeleteTextures(1,new int[]{tex3D},0);
				tex3D=0;
			}
			if(pbo!=null){
				gl.glDeleteBuffers(2,pbo,0);
				pbo=null;
			}
			if(state.isSynced())for(ChunkObject obj:state.getObjects().values())
				obj.unload();
		}
		read=false;
		if(state.isSynced()){
			final File tf=tmpFile(chunkX,chunkY);
			final File ff=file(chunkX,chunkY);
			Thread writeThread=new Thread(){public void run(){
				long t0=System.currentTimeMillis();
				OutputStream fout=null;
				DataOutputStream foutdos=null;
				try{
					Calc.ensureWritable(tf);
					fout=new FileOutputStream(tf);
					foutdos=new DataOutputStream(fout);
					foutdos.writeChars(FILE_VERSION_STRING);
					//Get unique objects
					HashSet<ChunkObject>objectSet=new HashSet<ChunkObject>();
					byte[]writeObjects;
					try(ByteArrayOutputStream bos=new ByteArrayOutputStream();
							DataOutputStream bosdos=new DataOutputStream(bos);){
						for(ChunkObject obj:state.getObjects().values())
							if(objectSet.add(obj))ChunkObjectIO.writeObject(Chunk.this,obj,bosdos);
						bosdos.close();
						bos.close();
						writeObjects=bos.toByteArray();
					}
					// The length includes the 4-byte count written next, which the reader takes as
					// part of the blob.
					foutdos.writeInt(writeObjects.length+4);
					foutdos.writeInt(objectSet.size());
					fout.write(writeObjects);
					{
						int z=0,y=0;
						// Writing is paced to 5/6 of the budget: a first wait of budget/HEIGHT/6,
						// then (budget+4*z*budget/HEIGHT)/6 after each layer, e.g. 500 ms for the
						// last layer with a 600 ms budget.
						long scheduledTime=desiredTimeInMillis/Excavate.HEIGHT/6;
						long currentTime=System.currentTimeMillis();
						long aheadOfTime=t0+scheduledTime-currentTime;
						if(aheadOfTime>0){
							Calc.forceSleep(aheadOfTime);
						}
						for(;z<Excavate.HEIGHT;){
							fout.write(state.getData(),z*Excavate.Z_MUL+y*Excavate.Y_MUL,Excavate.CHUNK_SIZE);
							y++;
							if(y>=Excavate.CHUNK_SIZE){
								y=0;
								z++;
								scheduledTime=(desiredTimeInMillis+4*z*desiredTimeInMillis/Excavate.HEIGHT)/6;
								currentTime=System.currentTimeMillis();
								aheadOfTime=t0+scheduledTime-currentTime;
								if(aheadOfTime>0){
									Calc.forceSleep(aheadOfTime);
								}
							}
						}
					}
					fout.close();
					// The old file must be deleted before the rename; if that fails, the exception
					// path deletes the temp file and leaves the old save in place.
					if(ff.exists()){
						if(!ff.delete())throw new IOException("Failed to delete old chunk file "+ff);
					}
					// If the rename fails, the temp file is copied over the target and then
					// removed.
					if(!tf.renameTo(ff)){
						System.err.println("Warning: Rename failed for "+tf+" to "+ff+" using file copying fallback");
						try(FileOutputStream fout2=new FileOutputStream(ff);
								FileInputStream fin=new FileInputStream(tf);){
							byte[]buf=new byte[1024];
							while(true){
								int r=fin.read(buf);
								if(r==-1)break;
								fout2.write(buf,0,r);
							}
						}
						if(!tf.delete()){
							System.err.println("Warning: Failed to delete temp chunk file: "+tf);
							return;
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					Calc.forceClose(foutdos);
					Calc.forceClose(fout);
					// The partial temp file is deleted only if it was opened.
					if(fout!=null)tf.delete();
				}
			}};
			writeThread.setDaemon(false);
			writeThread.start();
			return writeThread;
		}
		return null;
	}
	public void renderChunk() {
		byte[]data=state.getDataIfLoaded();
		if(data!=null){
			GL2GL3 gl=(GL2GL3)BogusCore.egl.getGL();
			// First frame: creates a one-channel texture with nearest filtering for the whole
			// chunk and two buffers of ROWS_PER_FRAME rows each, and fills the second with the
			// first rows.
			if(tex3D==0){
				int[]t=new int[1];
				gl.glGenTextures(1,t,0);
				tex3D=t[0];
				BogusCore.egl.enableTexture(	GL2GL3.GL_TEXTURE_3D,0,tex3D,Excavate.CHUNK_SIZE,Excavate.CHUNK_SIZE,Excavate.HEIGHT);
				gl.glTexImage3D(				GL2GL3.GL_TEXTURE_3D,0,GL2GL3.GL_R8,	Excavate.CHUNK_SIZE,Excavate.CHUNK_SIZE,Excavate.HEIGHT,0,GL2GL3.GL_RED,GL2GL3.GL_UNSIGNED_BYTE,null);
				gl.glTexParameteri(				GL2GL3.GL_TEXTURE_3D,GL2GL3.GL_TEXTURE_WRAP_S,				GL2GL3.GL_CLAMP_TO_EDGE);
				gl.glTexParameteri(				GL2GL3.GL_TEXTURE_3D,GL2GL3.GL_TEXTURE_WRAP_T,				GL2GL3.GL_CLAMP_TO_EDGE);
				gl.glTexParameteri(				GL2GL3.GL_TEXTURE_3D,GL2GL3.GL_TEXTURE_WRAP_R,					GL2GL3.GL_CLAMP_TO_EDGE);
				gl.glTexParameteri(				GL2GL3.GL_TEXTURE_3D,GL2GL3.GL_TEXTURE_MIN_FILTER,				GL2GL3.GL_NEAREST);
				gl.glTexParameteri(				GL2GL3.GL_TEXTURE_3D,GL2GL3.GL_TEXTURE_MAG_FILTER,				GL2GL3.GL_NEAREST);
				pbo=new int[2];
				gl.glGenBuffers(2,pbo,0);
				for(int i=0;i<2;i++){
					gl.glBindBuffer(							GL2GL3.GL_PIXEL_UNPACK_BUFFER,				pbo[i]);
					gl.glBufferData(							GL2GL3.GL_PIXEL_UNPACK_BUFFER,				Excavate.CHUNK_SIZE*ROWS_PER_FRAME,				null,	GL2GL3.GL_STREAM_DRAW);
				}
				pboIndex=1;
				ByteBuffer pboDrain=gl.glMapBuffer(	GL2GL3.GL_PIXEL_UNPACK_BUFFER,GL2GL3.GL_WRITE_ONLY);
				pboDrain.put(data,0,Excavate.CHUNK_SIZE*ROWS_PER_FRAME);
				gl.glUnmapBuffer(						GL2GL3.GL_PIXEL_UNPACK_BUFFER);
				gl.glBindBuffer(						GL2GL3.GL_PIXEL_UNPACK_BUFFER,0);
			}else if(uploaded<Excavate.Z_MUL*Excavate.HEIGHT){
				BogusCore.egl.enableTexture(	GL2GL3.GL_TEXTURE_3D,0,tex3D,Excavate.CHUNK_SIZE,Excavate.CHUNK_SIZE,Excavate.HEIGHT);
				gl.glBindBuffer(						GL2GL3.GL_PIXEL_UNPACK_BUFFER,				pbo[pboIndex]);
				for(int i=0;i<ROWS_PER_FRAME;i++){
					final int z=uploaded/Excavate.Z_MUL;
					final int y=uploaded%Excavate.Z_MUL/Excavate.Y_MUL;
					if(hasNonZero(data,uploaded,Excavate.CHUNK_SIZE))blockLimit=z;
					gl.glTexSubImage3D(			GL2GL3.GL_TEXTURE_3D,0,0,y,z,
							Excavate.CHUNK_SIZE,1,1,
							GL2GL3.GL_RED,GL2GL3.GL_UNSIGNED_BYTE,i*Excavate.CHUNK_SIZE);
					uploaded+=Excavate.CHUNK_SIZE;
					if(uploaded>=Excavate.Z_MUL*Excavate.HEIGHT)break;//don't segfault
				}
				pboIndex=(pboIndex+1)%2;
				int len=Math.min(data.length-uploaded,Excavate.CHUNK_SIZE*ROWS_PER_FRAME);
				if(len>0){
					gl.glBindBuffer(					GL2GL3.GL_PIXEL_UNPACK_BUFFER,				pbo[pboIndex]);
					gl.glBufferData(					GL2GL3.GL_PIXEL_UNPACK_BUFFER,				Excavate.CHUNK_SIZE*ROWS_PER_FRAME,				null,				GL2GL3.GL_STREAM_DRAW);
					ByteBuffer pboDrain=gl.glMapBuffer(GL2GL3.GL_PIXEL_UNPACK_BUFFER,				GL2GL3.GL_WRITE_ONLY);
					pboDrain.put(data,uploaded,len);
					gl.glUnmapBuffer(					GL2GL3.GL_PIXEL_UNPACK_BUFFER);
				}
				gl.glBindBuffer(						GL2GL3.GL_PIXEL_UNPACK_BUFFER,0);
				if(uploaded>=Excavate.Z_MUL*Excavate.HEIGHT){
					gl.glDeleteBuffers(2,pbo,0);
					pbo=null;
				}
			}
			boolean needsSearch=false;
			BogusCore.egl.enableTexture(						GL2GL3.GL_TEXTURE_3D,0,tex3D,Excavate.CHUNK_SIZE,Excavate.CHUNK_SIZE,Excavate.HEIGHT);
			// Dirty rows are re-sent straight from the byte array.
			for(Iterator<Point>it=dirtyLines.iterator();it.hasNext();){
				Point p=it.next();
				final int z=p.y;
				final int y=p.x;
				int basePos=z*Excavate.Z_MUL+y*Excavate.Y_MUL;
				gl.glTexSubImage3D(			GL2GL3.GL_TEXTURE_3D,0,
						0,y,z,
						Excavate.CHUNK_SIZE,1,1,GL2GL3.GL_RED,GL2GL3.GL_UNSIGNED_BYTE,
						ByteBuffer.wrap(data).position(basePos));
				it.remove();
				// A row above the limit that now holds blocks raises the limit. A change on the
				// limit layer may have emptied it, so whole layers are then searched downward.
				if(z>blockLimit){
					if(hasNonZero(data,basePos,Excavate.CHUNK_SIZE)){
						blockLimit=z;
						needsSearch=false;
					}
				}else if(z==blockLimit){
					needsSearch=true;
				}
			}
			if(needsSearch)while(blockLimit>0&&!hasNonZero(data,blockLimit*Excavate.Z_MUL,Excavate.Z_MUL))blockLimit--;
			if(tex3D!=0){
				MatrixStack mv=BogusCore.egl.modelviewMatrix();
				mv.push();
				mv.translatef(chunkX*Excavate.CHUNK_SIZE,chunkY*Excavate.CHUNK_SIZE,0);
				// Six faces, each keyed by a component of the player's view vector; after an
				// ascending sort, the five lowest are drawn from index 4 down and the highest is
				// skipped.
				ArrayList<Pair<Double,Integer>>drawingOrder=new ArrayList<>();
				drawingOrder.add(new Pair<>(+grid.ex.player.vx.z(),					0));
				drawingOrder.add(new Pair<>(-grid.ex.player.vx.z(),					1));
				drawingOrder.add(new Pair<>(+grid.ex.player.vx.x(),					2));
				drawingOrder.add(new Pair<>(-grid.ex.player.vx.y(),					3));
				drawingOrder.add(new Pair<>(-grid.ex.player.vx.x(),					4));
				drawingOrder.add(new Pair<>(+grid.ex.player.vx.y(),					5));
				Collections.sort(drawingOrder,(a,b)->(int)Math.signum(a.a-b.a));
				for(int i=4;i>=0;i--){
					Pair<Double,Integer>m=drawingOrder.get(i);
					mv.push();
					// Each face is drawn in slabs of 8 layers up to blockLimit, with baseZ telling
					// the shader which slab it is on.
					for(int z=0;z<=blockLimit;z+=8){
						BogusCore.egl.enableTexture(					GL2GL3.GL_TEXTURE_1D,	1,	grid.ex.materialMaps[m.b],256,1,1);
						grid.ex.voxelSlicer.enableUniform1f(	"baseZ",			z);
						grid.ex.voxelSlicer.enableUniform1f(	"brightness",		grid.ex.brightness[m.b]);
						grid.model[m.b].render();
						mv.translatef(0,0,8);
					}
					mv.pop();
				}
				mv.pop();
			}
		}
	}
	public void step() {
		{
			Hashtable<Point3,ChunkObject>objects=state.getObjectsIfLoaded();
			if(objects!=null)
				for(ChunkObject obj:objects.values())
					obj.step();
		}
		// Loops over a copy, since entries are removed or updated inside the loop.
		for(Map.Entry<Point3,Double>e:destructionProgress.entrySet().toArray(new Map.Entry[destructionProgress.size()])){
			Point3 k=e.getKey();
			int type=state.getData()[k.z*Excavate.Z_MUL+k.y*Excavate.Y_MUL+k.x]&0xFF;
			Cube cube=Excavate.MATERIALS[type];
			double durability=cube.impl.getDurability();
			//Damage heals slowly over time
			double damage=e.getValue()-0.0033333333333333335/durability;
			if(damage<0)destructionProgress.remove(k);
			else destructionProgress.put(k,damage);
		}
		byte[]data=state.getDataIfLoaded();
		if(data==null)return;
		// The grass sweep runs only after the texture is fully streamed and no edits are waiting.
		if(!dirtyLines.isEmpty()||uploaded<Excavate.Z_MUL*Excavate.HEIGHT)return;
		// Looks at one column per step: finds the topmost non-air cube and turns it to grass if it
		// is dirt. The column then moves on in row order and wraps at the chunk's end.
		for(int simZ=blockLimit;simZ>=0;simZ--){
			int bk=get(simX,simY,simZ);
			if(bk==0)continue;
			else if(bk==Cube.DIRT.ordinal())try{
				set(simX,simY,simZ,Cube.GRASS.ordinal(),null);
			}catch(PlacementException e){
				throw new RuntimeException(e);
			}
			break;
		}
		simX++;
		if(simX>=Excavate.CHUNK_SIZE){
			simX=0;
			simY++;
			if(simY>=Excavate.CHUNK_SIZE){
				simY=0;
				return;
			}
		}
	}
	public void renderObjects(){
		Hashtable<Point3,ChunkObject>objects=state.getObjectsIfLoaded();
		if(objects!=null)
			for(ChunkObject obj:objects.values())
				obj.render();
		Tex bk=TextureLib.tex("break");
		BogusCore.egl.setBlendMode(BlendMode.MULTIPLY);
		BogusCore.egl.setPolygonOffset(-1,-1);
		BogusCore.egl.setDepthMask(false);
		for(Map.Entry<Point3,Double>e:destructionProgress.entrySet()){
			BogusCore.egl.enableTexture2D(bk,Calc.limit((int)(e.getValue()*bk.length),0,bk.length));
			Point3 k=e.getKey();
			BogusCore.egl.modelviewMatrix().push();
			BogusCore.egl.modelviewMatrix().translatef(getWorldX()+k.x,getWorldY()+k.y,k.z);
			grid.ex.misc.nwbCube.render();
			BogusCore.egl.modelviewMatrix().pop();
		}
		BogusCore.egl.setDepthMask(true);
		BogusCore.egl.setPolygonOffset(0,0);
		BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
	}
	private boolean hasNonZero(byte[]data,final int basePos, final int chunkSize){
		for(int i=basePos, end=basePos+chunkSize;i<end;i++)if(data[i]!=0)return true;
		return false;
	}
	public int get(Point3 off){return get(off.x,off.y,off.z);}
	public int get(int localX,int localY,int localZ){
		byte[]data=state.getData();
		return data[localZ*Excavate.Z_MUL+localY*Excavate.Y_MUL+localX]&0xFF;
	}
	public void clear(int localX,int localY,int localZ,Inventory replacementDestination){
		try{
			set(localX,localY,localZ,Cube.AIR.ordinal(),replacementDestination);
		}catch(PlacementException e){
			throw new RuntimeException(e);
		}
	}
	public int set(Point3 off,int value,Inventory replacementDestination)throws PlacementException{return set(off.x,off.y,off.z,value,replacementDestination);}
	/**
	 * Only z is range-checked. Grass placed under a non-air cube becomes dirt. The old material's
	 * destroy hook gets replacementDestination. Any change at a cell also turns grass directly
	 * below into dirt, through a recursive set. Returns the previous value.
	 */
	public int set(int localX,int localY,int localZ,int value,Inventory replacementDestination)throws PlacementException{
		if(localZ<0)throw new PlacementException("Block is too low...");
		if(localZ>=Excavate.HEIGHT)throw new PlacementException("Block is too high...");
		byte[]data=state.getData();
		int pos=localZ*Excavate.Z_MUL+localY*Excavate.Y_MUL+localX;
		int oldValue=data[pos]%255;
		if(oldValue!=value){
			if(localZ<Excavate.HEIGHT-1&&value==Cube.GRASS.ordinal()&&get(localX,localY,localZ+1)!=Cube.AIR.ordinal())
				value=Cube.DIRT.ordinal();
			data[pos]=(byte)value;
			if(oldValue!=Cube.AIR.ordinal())
				Excavate.MATERIALS[oldValue].impl.destroy(this,localX,localY,localZ,replacementDestination);
			// Rows the streaming upload has already passed or copied into the pending buffer need a
			// re-upload; later rows carry the new byte when they are streamed.
			if(uploaded+Excavate.CHUNK_SIZE*ROWS_PER_FRAME>pos)
				dirtyLines.add(new Point(localY,localZ));
			if(localZ>0&&get(localX,localY,localZ-1)==Cube.GRASS.ordinal())
				set(localX,localY,localZ-1,Cube.DIRT.ordinal(),null);
		}
		return oldValue;
	}
	public int getWorldX(){
		return chunkX*Excavate.CHUNK_SIZE;
	}
	public int getWorldY(){
		return chunkY*Excavate.CHUNK_SIZE;
	}
	/**
	 * Reports collisions between the subject and the solid cubes of this chunk around it.
	 */
	public void testCollision(PhysicsObject subject,byte passIndex){
		byte[]data=state.getDataIfLoaded();
		if(data==null)return;
		// Local cell of the subject, with z taken at its mid-height. The search reaches 1 plus its
		// size plus its speed, e.g. rX=3, hr=2 and speed≥0 scan cells 1 to 5.
		int rX=(int)(subject.pos.x()-getWorldX());
		int rY=(int)(subject.pos.y()-getWorldY());
		int rZ=(int)(subject.pos.z()+subject.height/2);
		int hr=(int)(1+subject.radius+Calc.dist(subject.speed.x(),subject.speed.y()));
		int vr=(int)(1+subject.height/2+Math.abs(subject.speed.z()));
		int sy;
		int dy;
		int ey;
		// The scan runs downward when the speed is negative; the end bound is exclusive and one
		// past the clamped range, and an empty range returns at once.
		if(subject.speed.y()<0){
			sy=Math.min(Excavate.CHUNK_SIZE-1,rY+hr);
			dy=-1;
			ey=Math.max(0,rY-hr)-1;
		}else{
			sy=Math.max(0,rY-hr);
			dy=1;
			ey=Math.min(Excavate.CHUNK_SIZE-1,rY+hr)+1;
		}
		if((ey-sy)*dy<=0)return;
		int sx;
		int dx;
		int ex;
		if(subject.speed.x()<0){
			dx=-1;
			sx=Math.min(Excavate.CHUNK_SIZE-1,rX+hr);
			ex=Math.max(0,rX-hr)-1;
		}else{
			dx=1;
			sx=Math.max(0,rX-hr);
			ex=Math.min(Excavate.CHUNK_SIZE-1,rX+hr)+1;
		}
		if((ex-sx)*dx<=0)return;
		for(int zz=Math.max(0,rZ-vr);zz<=Math.min(Excavate.HEIGHT-1,rZ+vr);zz++){
			int iBaseZ=zz*Excavate.Z_MUL;
			for(int yy=sy;yy!=ey;yy+=dy){
				int iBaseY=iBaseZ+yy*Excavate.Y_MUL;
				for(int xx=sx;xx!=ex;xx+=dx){
					CubeImpl cube=Excavate.MATERIALS[data[iBaseY+xx]&0xFF].impl;
					// Cubes rated SOLID_PICK or lower are skipped.
					if(cube.isSolid(this,xx,yy,zz)<=CubeImpl.SOLID_PICK){
						continue;
					}
					double cubeX0=getWorldX()+xx;
					double cubeY0=getWorldY()+yy;
					byte[]clamps=new byte[1];
					// The subject's x and y are clamped onto the cell's unit square to get the
					// nearest point at cell-centre height; clamp flags build up in clamps[0].
					double x=Calc.limit(subject.pos.x(),cubeX0,cubeX0+1,clamps,(byte)0);
					double y=Calc.limit(subject.pos.y(),cubeY0,cubeY0+1,clamps,(byte)0);
					subject.collisionPoint(cube,new V3D(x,y,zz+0.5),clamps[0],passIndex);
				}
			}
		}
	}
	/**
	 * Tests the subject against the point of the cell nearest to it, built as in testCollision.
	 */
	public boolean intersects(PhysicsObject subject,int cellX,int cellY,int cellZ){
		double cubeX0=getWorldX()+cellX;
		double cubeY0=getWorldY()+cellY;
		double x=Calc.limit(subject.pos.x(),cubeX0,cubeX0+1);
		double y=Calc.limit(subject.pos.y(),cubeY0,cubeY0+1);
		return subject.intersects(new V3D(x,y,cellZ+0.5));
	}
	public boolean isOnGround(PhysicsObject subject,int cellX,int cellY,int cellZ){
		double cubeX0=getWorldX()+cellX;
		double cubeY0=getWorldY()+cellY;
		double x=Calc.limit(subject.pos.x(),cubeX0,cubeX0+1);
		double y=Calc.limit(subject.pos.y(),cubeY0,cubeY0+1);
		return subject.isOnGround(new V3D(x,y,cellZ+0.5));
	}
	public ChunkObject getObject(Point3 offset) {
		return state.getObjects().get(offset);
	}
	/**
	 * Throws if the offset was already taken; the put has already replaced the old object with the
	 * new one.
	 */
	public void addObject(Point3 baseOffset,ChunkObject chunkObject)throws PlacementException {
		ChunkObject old=state.getObjects().put(baseOffset,chunkObject);
		if(old!=null)
			throw new PlacementException(this+" put "+chunkObject+" at "+baseOffset+" but there was already "+old);
	}
	/**
	 * Removes the entry only if it maps to this very object; the check fails otherwise.
	 */
	public void removeObject(Point3 baseOffset,ChunkObject chunkObject){
		Asserter.check(state.getObjects().remove(baseOffset,chunkObject));
	}
}
