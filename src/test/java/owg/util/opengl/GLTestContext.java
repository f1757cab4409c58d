package owg.util.opengl;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.DebugGL3;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import java.nio.ByteBuffer;

/**
 * The offscreen GL3 context of S x S pixels that all tests draw in, current on the test thread,
 * with its EGL3. There is one: ShaderLib keeps its programs for the whole run, in the first context.
 */
class GLTestContext {
	static final int S = 64;
	private static GLTestContext instance;
	final GLAutoDrawable drawable;
	final GL3 gl;
	final EGL3 egl;

	private GLTestContext() {
		GLProfile profile = GLProfile.get(GLProfile.GL3);
		GLCapabilities caps = new GLCapabilities(profile);
		caps.setStencilBits(8);
		drawable = GLDrawableFactory.getFactory(profile).createOffscreenAutoDrawable(null, caps, null, S, S);
		drawable.display();
		drawable.getContext().makeCurrent();
		gl = new DebugGL3(drawable.getGL().getGL3());
		egl = new EGL3(gl, false, false);
	}

	/**
	 * Returns the context with the EGL state reset and identity matrices.
	 */
	static synchronized GLTestContext get() {
		if (instance == null)
			instance = new GLTestContext();
		EGL3 egl = instance.egl;
		egl.resetAttribs(-1);
		egl.disableTexture();
		egl.projectionMatrix().identity();
		egl.modelviewMatrix().identity();
		egl.textureMatrix().identity();
		return instance;
	}

	ByteBuffer readPixels() {
		ByteBuffer px = Buffers.newDirectByteBuffer(S * S * 4);
		gl.glReadPixels(0, 0, S, S, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, px);
		return px;
	}

	/** The pixel at (x, y) counted from the top, as 0xAARRGGBB. */
	static int argb(ByteBuffer px, int x, int y) {
		int i = ((S - 1 - y) * S + x) * 4;
		return (px.get(i + 3) & 0xFF) << 24 | (px.get(i) & 0xFF) << 16 | (px.get(i + 1) & 0xFF) << 8 | px.get(i + 2) & 0xFF;
	}
}
