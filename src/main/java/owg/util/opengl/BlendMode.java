package owg.util.opengl;

import com.jogamp.opengl.GL;

/**
 * Blend functions for EGL3.setBlendMode. The default shader writes premultiplied colour, which
 * NORMAL_PRE blends correctly; NORMAL is for shaders that write straight alpha.
 */
public enum BlendMode {
	NORMAL(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA),
	NORMAL_PRE(GL.GL_ONE, GL.GL_ONE_MINUS_SRC_ALPHA),
	ADD(GL.GL_ONE, GL.GL_ONE),
	/** Multiplies the destination by the source; transparent source leaves it as is. */
	MULTIPLY(GL.GL_DST_COLOR, GL.GL_ONE_MINUS_SRC_ALPHA),
	/** White source inverts the destination. */
	INVERT(GL.GL_ONE_MINUS_DST_COLOR, GL.GL_ONE_MINUS_SRC_COLOR),
	/** Darkens the destination by the source alpha. */
	SHADOW(GL.GL_ZERO, GL.GL_ONE_MINUS_SRC_ALPHA),
	REPLACE(GL.GL_ONE, GL.GL_ZERO);

	public final int src, dst;

	BlendMode(int src, int dst) {
		this.src = src;
		this.dst = dst;
	}
}
