package owg.util.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.util.GLBuffers;

/**
 * A render target: a colour texture and, if asked for, a depth texture. With forcePOTS on the EGL
 * the textures are rounded up to power-of-two sizes, of which the drawing uses a corner.
 */
public class FramebufferObject {
	final int fbo;
	private final int colorTexture, depthTexture;
	private final int textureWidth, textureHeight;

	/**
	 * @param bilinear whether the colour texture is sampled with linear filtering
	 * @param depth whether there is a depth attachment (a texture: getDepthTexture)
	 */
	public FramebufferObject(EGL3 egl, int width, int height, boolean bilinear, boolean depth) {
		final GL3 gl = egl.gl;
		textureWidth = egl.forcePOTS ? GLBuffers.getNextPowerOf2(width) : width;
		textureHeight = egl.forcePOTS ? GLBuffers.getNextPowerOf2(height) : height;
		int[] names = new int[1];
		gl.glGenFramebuffers(1, names, 0);
		fbo = names[0];
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, fbo);
		colorTexture = texture(egl, GL.GL_RGBA8, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, bilinear);
		gl.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, colorTexture, 0);
		if (depth) {
			depthTexture = texture(egl, GL.GL_DEPTH_COMPONENT24, GL3.GL_DEPTH_COMPONENT, GL.GL_UNSIGNED_INT, false);
			gl.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_DEPTH_ATTACHMENT, GL.GL_TEXTURE_2D, depthTexture, 0);
		} else
			depthTexture = 0;
		int status = gl.glCheckFramebufferStatus(GL.GL_FRAMEBUFFER);
		// Back to whatever target the EGL draws into.
		FramebufferObject current = egl.getFramebuffer();
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, current == null ? gl.getDefaultDrawFramebuffer() : current.fbo);
		if (status != GL.GL_FRAMEBUFFER_COMPLETE)
			throw new GLException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
	}

	private int texture(EGL3 egl, int internalFormat, int format, int type, boolean bilinear) {
		final GL3 gl = egl.gl;
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		egl.enableTexture2D(names[0], textureWidth, textureHeight);
		gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, internalFormat, textureWidth, textureHeight, 0, format, type, null);
		int filter = bilinear ? GL.GL_LINEAR : GL.GL_NEAREST;
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, filter);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, filter);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);
		egl.disableTexture();
		return names[0];
	}

	/**
	 * The GL name of the colour texture.
	 */
	public int getRenderTexture() {
		return colorTexture;
	}

	/**
	 * The GL name of the depth texture, 0 if there is none.
	 */
	public int getDepthTexture() {
		return depthTexture;
	}

	public int getTextureWidth() {
		return textureWidth;
	}

	public int getTextureHeight() {
		return textureHeight;
	}

	public void dispose(EGL3 egl) {
		egl.gl.glDeleteFramebuffers(1, new int[] { fbo }, 0);
		egl.gl.glDeleteTextures(depthTexture == 0 ? 1 : 2, new int[] { colorTexture, depthTexture }, 0);
	}
}
