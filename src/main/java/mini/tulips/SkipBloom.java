package mini.tulips;

import bogus.core.BogusCore;

import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.EGL3;
import owg.util.opengl.FramebufferObject;
import owg.util.opengl.ShaderProgram;

/**
 * One layer of bloom: the scene shrunk into a framebuffer size pixels wide by the skip shader,
 * which averages a grid of scene texels per pixel, then stretched over the screen and added in
 * its colour. Layers of several sizes together give a soft glow.
 * <p>
 * Per frame, with identity matrices and the skip program in use: beginDrawToFBO, drawToFBO for the
 * layers to refresh, finishDrawToFBO, then screenAndBloom.
 */
public class SkipBloom
{
	private static final long ATTRIBS = EGL3.VIEWPORT | EGL3.SCISSOR | EGL3.FRAMEBUFFER | EGL3.BLEND | EGL3.DEPTH
			| EGL3.CULL | EGL3.COLOR;
	/** The part of the scene texture in use, as the last drawToFBO gave it. */
	private static int sceneW = 1, sceneH = 1;
	private static float sceneU = 1, sceneV = 1;

	private final int size;
	private final ColorF color;
	private FramebufferObject fbo;
	private int height;

	public SkipBloom(int size, ColorF color)
	{
		this.size = size;
		this.color = color;
	}

	public static void beginDrawToFBO(ShaderProgram program)
	{
		BogusCore.egl.pushAttribs(ATTRIBS);
		BogusCore.egl.setScissorEnabled(false);
		BogusCore.egl.setDepthTestEnabled(false);
		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.setBlendMode(BlendMode.REPLACE);
		BogusCore.egl.textureMatrix().push();
	}

	/**
	 * Shrinks the fboW x fboH corner of the scene texture (texW x texH) into this layer. The layer's
	 * framebuffer is remade when the scene's aspect ratio changes its height.
	 */
	public void drawToFBO(ShaderProgram program, int texture, int texW, int texH, int fboW, int fboH)
	{
		EGL3 egl = BogusCore.egl;
		int h = Math.max(1, size * fboH / fboW);
		if (fbo == null || h != height)
		{
			if (fbo != null)
				fbo.dispose(egl);
			height = h;
			fbo = new FramebufferObject(egl, size, h, true, false);
		}
		sceneW = fboW;
		sceneH = fboH;
		sceneU = (float) fboW / texW;
		sceneV = (float) fboH / texH;
		egl.enableFramebuffer(fbo);
		egl.setViewport(0, 0, size, h);
		// One pixel of this layer, measured in scene texture coordinates.
		program.enableUniform1f("xStep", sceneU / size);
		program.enableUniform1f("yStep", sceneV / h);
		egl.enableTexture2D(texture, texW, texH);
		egl.textureMatrix().identity();
		egl.textureMatrix().scalef(sceneU, sceneV, 1);
		egl.unitSquare.render();
	}

	public static void finishDrawToFBO()
	{
		BogusCore.egl.textureMatrix().pop();
		BogusCore.egl.disableTexture();
		BogusCore.egl.popAttribs();
	}

	/**
	 * Draws the scene over the whole drawable, then adds each layer drawn so far. Leaves the default
	 * program in use.
	 */
	public static void screenAndBloom(FramebufferObject scene, SkipBloom[] blooms)
	{
		EGL3 egl = BogusCore.egl;
		egl.pushAttribs(ATTRIBS);
		egl.useDefaultProgram();
		egl.setScissorEnabled(false);
		egl.setDepthTestEnabled(false);
		egl.setCullFaceEnabled(false);
		egl.setViewport(0, 0, sceneW, sceneH);
		egl.textureMatrix().push();

		egl.setBlendMode(BlendMode.REPLACE);
		egl.setColor(ColorF.WHITE);
		draw(scene.getRenderTexture(), scene.getTextureWidth(), scene.getTextureHeight(), sceneU, sceneV);

		egl.setBlendMode(BlendMode.ADD);
		for (SkipBloom b : blooms)
		{
			if (b.fbo == null)
				continue;
			egl.setColor(b.color);
			draw(b.fbo.getRenderTexture(), b.fbo.getTextureWidth(), b.fbo.getTextureHeight(),
					(float) b.size / b.fbo.getTextureWidth(), (float) b.height / b.fbo.getTextureHeight());
		}

		egl.disableTexture();
		egl.textureMatrix().pop();
		egl.popAttribs();
	}

	private static void draw(int texture, int texW, int texH, float u, float v)
	{
		EGL3 egl = BogusCore.egl;
		egl.enableTexture2D(texture, texW, texH);
		egl.textureMatrix().identity();
		egl.textureMatrix().scalef(u, v, 1);
		egl.unitSquare.render();
	}

	/**
	 * Off the GL thread the framebuffer is freed later, on it.
	 */
	public void dispose(boolean isGLThread)
	{
		final FramebufferObject f = fbo;
		fbo = null;
		if (f == null)
			return;
		final EGL3 egl = BogusCore.egl;
		if (isGLThread)
			f.dispose(egl);
		else
			egl.invokeLater(() -> f.dispose(egl));
	}
}
