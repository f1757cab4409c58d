package owg.util.opengl;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.util.GLBuffers;

import java.awt.Point;
import java.nio.ByteBuffer;

import owg.util.euclidian.Compass;

/**
 * Represents an texmapped GL-texture, stores data on an image that can be loaded to any GL-context.
 */
public class Tex {
	public volatile EGL<?> egl;
	public final byte[][] data;
	private final int[] tex;
	public final boolean mipmap;
	protected boolean bilinearMag, bilinearMin;
	protected byte repeatType = REPEAT_BOTH;
	public final Point origin;
	public final short length;
	public final String name;
	public final int width, height;
	/**
	 * A value of 1 means that dimension is already a power of two.
	 */
	public final float xMult, yMult; //Non power of two sizes
	public final int internalFormat, format, dataType;
	public static final byte REPEAT_NONE = 0, REPEAT_H = 1, REPEAT_V = 2, REPEAT_BOTH = REPEAT_H | REPEAT_V;

	
	
	/**
	 * Creates a new Tex object with (presumably) image loaded into memory, but NOT yet loaded to VRAM.
	 * After the image is constructed, it must be bound to a specific EGL with tex(EGL egl).
	 * 
	 * @param name
	 *            the file name
	 * @param data
	 *            the texture data, one byte[] per texture in the array
	 * @param origin
	 *            the point of origin relative to width/height
	 * @param width
	 *            the width of the texture in pixels
	 * @param height
	 *            the height of the texture in pixels
	 * @param xMult
	 *            a scaling value, used to bring a non-power-of-two up to a power of two
	 * @param yMult
	 *            a scaling value, used to bring a non-power-of-two up to a power of two
	 * @param internalFormat
	 *            the format to store the bytes in
	 * @param format
	 *            the colors format in the byte array
	 * @param type
	 *            the data has such numeric type
	 * @param mipmap
	 *            whether or not to generate mipmaps
	 * @param bilinearMin
	 *            whether to use non-nearest filtering for minification
	 * @param bilinearMag
	 *            whether to use non-nearest filtering for magnification
	 */
	public Tex(String name, byte[][] data, Point origin, int width, int height, float xMult, float yMult, int internalFormat, int format, int type, boolean mipmap, boolean bilinearMin, boolean bilinearMag) {
		this.tex = new int[data.length];
		this.xMult = xMult;
		this.yMult = yMult;
		this.data = data;
		this.origin = origin;
		this.name = name;
		this.width = width;
		this.height = height;
		this.internalFormat = internalFormat;
		this.format = format;
		this.dataType = type;
		this.mipmap = mipmap;
		this.bilinearMin = bilinearMin;
		this.bilinearMag = bilinearMag;
		// A layer count above 32767 would wrap in this short.
		this.length = (short) data.length;
		this.egl = null;

		assert noNulls(data) : "Nulls in texture array not permitted: " + name;
	}

	private static boolean noNulls(Object[] data) {
		if (data == null) {
			System.err.println("Warning: Array is null.");
			return false;
		}

		for (int i = 0; i < data.length; i++) {
			if (data[i] == null) {
				System.err.println("Warning: Null at position: " + i);
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns whether this texture uses linear filtering for minification, as opposed to nearest-texel filtering.
	 */
	public boolean getBilinearMin() {
		return bilinearMin;
	}

	/**
	 * Returns whether this texture uses linear filtering for magnification, as opposed to nearest-texel filtering.
	 */
	public boolean getBilinearMag() {
		return bilinearMag;
	}

	/**
	 * Sets whether linear interpolation between pixels is used, otherwise it's nearest neighbor (always, even with mipmapping).
	 * 
	 * @param egl
	 *            the egl context
	 * @param bilinearMin
	 *            whether or not to use interpolation when rendering at reduced-size
	 * @param bilinearMag
	 *            whether or not to use interpolation when rendering at over-size
	 */
	public void setFiltering(EGL<?> egl, boolean bilinearMin, boolean bilinearMag) {
		this.bilinearMin = bilinearMin;
		this.bilinearMag = bilinearMag;

		for (int i = 0; i < tex.length; i++) {
			egl.enableTexture2D(this, i);
			// This sets plain LINEAR or NEAREST even on mipmapped textures, replacing the mipmap
			// filter chosen in tex().
			egl.gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, bilinearMin ? GL.GL_LINEAR : GL.GL_NEAREST);
			egl.gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, bilinearMag ? GL.GL_LINEAR : GL.GL_NEAREST);
		}
		egl.disableTexture();
	}

	/**
	 * Returns bit flags which specify if the texture is tiled or not both horizontally and vertically.
	 */
	public byte getRepeating() {
		return repeatType;
	}

	/**
	 * Sets whether this texture can be repeated (tiled).
	 * 
	 * @param egl
	 *            the EGL to operate on
	 * @param sRepeat
	 *            whether this texture repeats horizontally (x)
	 * @param tRepeat
	 *            whether this texture repeats vertically (y)
	 */
	public void setRepeating(EGL<?> egl, boolean sRepeat, boolean tRepeat) {
		//Do this first so we can just return if it is set
		byte type = sRepeat ? tRepeat ? (byte) (REPEAT_H | REPEAT_V) : REPEAT_H : tRepeat ? REPEAT_V : REPEAT_NONE;
		// Returns before any GL call when the flags are unchanged. The initial 3 equals
		// REPEAT_BOTH, matching the GL_REPEAT wrap set on upload.
		if (type == repeatType)
			return;

		// Padding beyond the image in a non-power-of-two texture would show up when tiled.
		if (xMult != 1 && sRepeat) {
			System.err.println("WARNING: Unsafe to h-repeat a NPOT Texture: " + name);
		}

		if (yMult != 1 && tRepeat) {
			System.err.println("WARNING: Unsafe to v-repeat a NPOT Texture: " + name);
		}

		repeatType = type;

		for (int i = 0; i < tex.length; i++) {
			egl.enableTexture2D(this, i);
			egl.gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, sRepeat ? GL.GL_REPEAT : GL.GL_CLAMP_TO_EDGE);
			egl.gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, tRepeat ? GL.GL_REPEAT : GL.GL_CLAMP_TO_EDGE);
		}
		egl.disableTexture();
	}

	/**
	 * Lazily creates, then returns this texture in OpenGL terms.
	 * 
	 * @param index
	 *            the index of the texture to return, 0 if no array
	 */
	public int tex(EGL<?> egl, final int index) {
		// Only the first call uploads all layers and records the EGL; later calls ignore the egl
		// argument and return the stored name.
		if (this.egl == null) {
			egl.disableTexture();
			GL gl = egl.gl;
			ByteBuffer buf;
			// Rows are tightly packed, e.g. RGB at width 3 is 9 bytes per row, which is not a
			// multiple of 4.
			gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
			gl.glGenTextures(length, tex, 0);

			for (int i = 0; i < length; i++) {
				buf = ByteBuffer.wrap(data[i]);

				gl.glBindTexture(GL.GL_TEXTURE_2D, tex[i]);

				// Mipmapped uploads use the original size with no padding, whatever xMult and
				// yMult are.
				if (mipmap) {
					if (gl.isGL2()) {// supports GLU
						egl.getGLU().gluBuild2DMipmaps(GL.GL_TEXTURE_2D, internalFormat, width, height, format, dataType, buf);
					} else {// supports -just- (gl)es2
						gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, this.internalFormat, width, height,
								0, this.format, this.dataType, buf);
						gl.glGenerateMipmap(GL.GL_TEXTURE_2D);
					}
				} else {
					if (xMult == 1 && yMult == 1) { // Power-of-two size
						gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, dataType, buf);
					} else {
						// The image is placed in the corner of a zero-filled power-of-two texture:
						// 100x60 RGBA becomes 128x64, a 32768-byte buffer.
						int texWidth = GLBuffers.getNextPowerOf2(width), texHeight = GLBuffers.getNextPowerOf2(height);

						gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, internalFormat, texWidth, texHeight, 0, format,
								dataType, Buffers.newDirectByteBuffer(texWidth * texHeight * getBytesPerPixel()));
						gl.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, 0, width, height, format, dataType, buf);
					}
				}

				if (mipmap)
					gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, bilinearMin ? GL.GL_LINEAR_MIPMAP_LINEAR : GL.GL_NEAREST_MIPMAP_NEAREST);
				else
					gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, bilinearMin ? GL.GL_LINEAR : GL.GL_NEAREST);
				gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, bilinearMag ? GL.GL_LINEAR : GL.GL_NEAREST);

				gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
				gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
			}

			gl.glBindTexture(GL.GL_TEXTURE_2D, 0); //Remove binding

			// Set only after every layer is uploaded; if an upload throws, egl stays null and the
			// next call starts over.
			this.egl = egl;
		}

		return tex[index];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Returns a new point at the origin, offset by the size of the texture scaled by the given orientation.
	 * 
	 * @param orientation
	 *            The direction whose dx/dy scale the width and height of the offset.
	 */
	public Point getOrigin(Compass orientation) {
		//Size-depedent origin displacement based on orientation
		int x = (int) (getWidth() * orientation.dx);
		int y = (int) (getHeight() * orientation.dy);

		//Return new origin based on dynamic displacement and one-time displacement
		return new Point(x + this.origin.x, y + this.origin.y);
	}

	public String toString() {
		return name;
	}

	/**
	 * Called whenever the buffer might have changed.
	 * 
	 * @param egl
	 *            the EGL the texture is loaded in
	 */
	public void update(EGL<?> egl) {
		// Does nothing before the first upload. The data must keep the original width and height,
		// since sub-image uploads do not resize.
		if (this.egl == null)
			return;

		assert egl == this.egl : "EGL mismatch ( " + egl + ", " + this.egl + ")";

		final GL gl = egl.gl;
		ByteBuffer buf;

		gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);

		for (int i = 0; i < length; i++) {
			buf = ByteBuffer.wrap(data[i]);

			egl.enableTexture(GL.GL_TEXTURE_2D, 0, tex[i], width, height, 1);
			if (mipmap) {
				if (gl.isGL2()) {// supports GLU
					egl.getGLU().gluBuild2DMipmaps(GL.GL_TEXTURE_2D, internalFormat, width, height, format, dataType, buf);
				} else {// supports -just- (gl)es2
					gl.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, 0, width, height, this.format, this.dataType, buf);
					gl.glGenerateMipmap(GL.GL_TEXTURE_2D);
				}
			} else
				gl.glTexSubImage2D(GL.GL_TEXTURE_2D, 0, 0, 0, width, height, this.format, this.dataType, buf);
		}

		egl.disableTexture(0);
	}

	/**
	 * Called when the texture is no longer required/redundant.
	 * 
	 * @param egl
	 *            the EGL which no longer has the data loaded
	 */
	public void destroy(EGL<?> egl) {
		// Removed from TextureLib even if it was never uploaded.
		TextureLib.removeTexture(this);

		if (this.egl == null)
			return;

		assert egl == this.egl : "EGL mismatch ( " + egl + ", " + this.egl + ")";
		egl.gl.glDeleteTextures(this.tex.length, tex, 0);
		this.egl = null;
	}

	/**
	 * Identity equality. hashCode by name stays consistent because an object always shares its own
	 * name.
	 */
	public boolean equals(Object other) {
		if (this == other)
			return true;

		return false;
	}

	public int hashCode() {
		return name.hashCode();
	}

	public long getApproxMemoryUsage() {
		// The long cast keeps large multi-layer textures from overflowing int. Padding and mip
		// levels are not counted.
		return (long) width * height * getBytesPerPixel() * length;
	}

	public int getBytesPerPixel() {
		return GLBuffers.bytesPerPixel(format, dataType);
	}

	/**
	 * Typically done to clean up some of the heap without explicitly calling delete.
	 */
	protected void finalize() throws Throwable {
		// The runnable captures only the GL, the names and the array, so the deletion queued on
		// the EGL does not refer back to this object.
		if (egl != null) {
			final String name = this.name;
			final GL gl = egl.gl;
			final int[] t = tex;

			egl.invokeLater(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < t.length; i++) {
						assert gl.glIsTexture(t[i]) : name + " was finalized with an invalid texture " + t[i] + " at index " + i + "!";
					}
					gl.glDeleteTextures(t.length, t, 0);
				}
			});
		}
		egl = null;
	}
}
