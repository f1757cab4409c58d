package mini.ads;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.nio.ByteBuffer;

/**
 * A 16 by 16 ordered (Bayer) dither pattern as a repeating one-channel texture: each texel holds a
 * different threshold of the 256 steps, so a fragment test "value > visibility" keeps that share
 * of pixels evenly spread. Made on first use, which must be on the GL thread.
 */
public class Dither {
	public static int DITHER_TEXTURE = make();
	
	private static int make() {
		ByteBuffer b = ByteBuffer.allocateDirect(256);
		for (int y = 0; y<16; y++) {
			for (int x = 0; x<16; x++) {
				// Bit-reversed interleaving of (x xor y) and y
				int v = 0;
				for (int bit = 0; bit<4; bit++) {
					v |= ((x^y)>>bit&1)<<(7-2*bit)|(y>>bit&1)<<(6-2*bit);
				}
				b.put(y*16+x, (byte) v);
			}
		}
		GL3 gl = BogusCore.egl.getGL();
		int[] t = new int[1];
		gl.glGenTextures(1, t, 0);
		gl.glBindTexture(GL.GL_TEXTURE_2D, t[0]);
		gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
		gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL3.GL_R8, 16, 16, 0, GL3.GL_RED, GL.GL_UNSIGNED_BYTE, b);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_NEAREST);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_NEAREST);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
		gl.glBindTexture(GL.GL_TEXTURE_2D, 0);
		return t[0];
	}
}
