package owg.util.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLException;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayDeque;

import owg.util.ClassPathStream;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VBOF;
import owg.util.opengl.models.VertexF;

/**
 * The GL3 core profile EGL. There is no fixed pipeline: the state set here (matrices, colour,
 * texturing, alpha test, fog) reaches the current program as uniforms whenever a model is drawn,
 * under the names the default shaders use (owg/util/opengl/shaders/default.vert and .frag).
 * Colour is straight alpha; the default shader writes premultiplied colour.
 */
public class EGL3 extends EGL<GL3> {
	/** State groups for pushAttribs, popAttribs and resetAttribs; -1 selects all. */
	public static final long VIEWPORT = 1, SCISSOR = 2, FRAMEBUFFER = 4, COLOR = 8, BLEND = 16, DEPTH = 32, CULL = 64,
			ALPHA_TEST = 128, FOG = 256, STENCIL = 512, PROGRAM = 1024, RASTER = 2048;
	static final String DEFAULT_VERT = "owg/util/opengl/shaders/default.vert", DEFAULT_FRAG = "owg/util/opengl/shaders/default.frag";

	/** Whether textures made for this EGL are padded to power-of-two sizes. */
	public final boolean forcePOTS;
	/** The square (0, 0)-(1, 1), texture coordinates equal to the position. */
	public final HPRF nwSquare;
	/** The square (-1, -1)-(1, 1), texture coordinates 0 to 1. */
	public final HPRF unitSquare;
	private final ImmediateModeWrapper<GL3> immediateMode;
	private final ShaderProgram defaultProgram;
	private Attribs cur = new Attribs();
	private final ArrayDeque<Attribs> stack = new ArrayDeque<>();

	/** The tracked state; each push copies it. */
	private static class Attribs implements Cloneable {
		long mask;
		Rectangle viewport, scissor = new Rectangle();
		boolean scissorEnabled;
		FramebufferObject fbo;
		ColorF color = ColorF.WHITE;
		BlendMode blend = BlendMode.NORMAL_PRE;
		boolean depthTest, depthMask = true;
		int depthFunc = GL.GL_LESS;
		boolean cull;
		int cullFace = GL.GL_BACK;
		boolean alphaTest;
		float alphaThreshold;
		boolean fog;
		ColorF fogColor = ColorF.ZERO;
		float fogStart = 0, fogEnd = 1;
		boolean stencil;
		int[] stencilFunc = { GL.GL_ALWAYS, 0, 0xFF }, stencilOp = { GL.GL_KEEP, GL.GL_KEEP, GL.GL_KEEP };
		ShaderProgram program;
		float lineWidth = 1, offsetFactor, offsetUnits;

		@Override
		protected Attribs clone() {
			try {
				return (Attribs) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public EGL3(GL3 gl, boolean forcePOTS, boolean verticalSync) {
		super(gl);
		this.forcePOTS = forcePOTS;
		gl.setSwapInterval(verticalSync ? 1 : 0);
		// Core profile draws need a bound vertex array object; this one stays bound.
		int[] vao = new int[1];
		gl.glGenVertexArrays(1, vao, 0);
		gl.glBindVertexArray(vao[0]);
		gl.glEnable(GL.GL_BLEND);
		try {
			defaultProgram = ShaderLib.get(this, new ClassPathStream(EGL3.class, DEFAULT_VERT), new ClassPathStream(EGL3.class, DEFAULT_FRAG));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		resetAttribs(-1);
		nwSquare = square("nwSquare", 0);
		unitSquare = square("unitSquare", -1);
		immediateMode = new ImmediateModeWrapper<>(this);
	}

	private HPRF square(String name, float min) {
		HPRF m = genModel(name, false, false, GL.GL_TRIANGLE_STRIP, 2, false, 0, 2, 0);
		for (int i = 0; i < 4; i++) {
			m.addVertex(new VertexF(new float[] { i % 2 == 0 ? min : 1, i < 2 ? min : 1 }, null, null, new float[] { i % 2, i / 2 }, null));
			m.addIndex(i);
		}
		m.end(this);
		return m;
	}

	/**
	 * Sends the tracked state to the program as uniforms; called before each draw.
	 */
	void applyState(ShaderProgram p) {
		p.enableUniformMatrix4fv("projectionMatrix", matrix(projection));
		p.enableUniformMatrix4fv("modelviewMatrix", matrix(modelview));
		p.enableUniformMatrix4fv("textureMatrix", matrix(texture));
		p.enableUniform4fv("color", cur.color.getFloat(), 0);
		p.enableUniform1i("textureEnabled", textureEnabled ? 1 : 0);
		p.enableUniform1i("texture0", 0);
		p.enableUniform1i("texture1", 1);
		p.enableUniform1i("texture2", 2);
		p.enableUniform1i("alphaTestEnabled", cur.alphaTest ? 1 : 0);
		p.enableUniform1f("alphaTestThreshold", cur.alphaThreshold);
		p.enableUniform1i("fogEnabled", cur.fog ? 1 : 0);
		p.enableUniform4fv("fogColor", cur.fogColor.getFloat(), 0);
		p.enableUniform1f("fogStart", cur.fogStart);
		p.enableUniform1f("fogEnd", cur.fogEnd);
	}

	private static float[] matrix(MatrixStack m) {
		return m.get();
	}

	/**
	 * Saves the state groups selected by mask (VIEWPORT, SCISSOR...) for popAttribs.
	 */
	public void pushAttribs(long mask) {
		Attribs a = cur.clone();
		a.mask = mask;
		stack.push(a);
	}

	/**
	 * Restores the groups saved by the last pushAttribs.
	 */
	public void popAttribs() {
		Attribs a = stack.pop();
		apply(a, a.mask);
	}

	/**
	 * Sets the selected groups to their defaults; the viewport and scissor box become the whole
	 * drawable.
	 */
	public void resetAttribs(long mask) {
		Attribs a = new Attribs();
		a.viewport = new Rectangle(0, 0, gl.getContext().getGLDrawable().getSurfaceWidth(), gl.getContext().getGLDrawable().getSurfaceHeight());
		a.scissor = a.viewport;
		a.program = defaultProgram;
		apply(a, mask);
	}

	private void apply(Attribs a, long mask) {
		if ((mask & VIEWPORT) != 0)
			setViewport(a.viewport);
		if ((mask & SCISSOR) != 0) {
			setScissor(a.scissor.x, a.scissor.y, a.scissor.width, a.scissor.height);
			setScissorEnabled(a.scissorEnabled);
		}
		if ((mask & FRAMEBUFFER) != 0) {
			if (a.fbo == null)
				disableFramebuffer();
			else
				enableFramebuffer(a.fbo);
		}
		if ((mask & COLOR) != 0)
			setColor(a.color);
		if ((mask & BLEND) != 0)
			setBlendMode(a.blend);
		if ((mask & DEPTH) != 0) {
			setDepthTestEnabled(a.depthTest);
			setDepthFunc(a.depthFunc);
			setDepthMask(a.depthMask);
		}
		if ((mask & CULL) != 0) {
			setCullFaceEnabled(a.cull);
			setCullFace(a.cullFace);
		}
		if ((mask & ALPHA_TEST) != 0) {
			setAlphaTestEnabled(a.alphaTest);
			setAlphaTestThreshold(a.alphaThreshold);
		}
		if ((mask & FOG) != 0) {
			setFog(a.fogColor, a.fogStart, a.fogEnd);
			setFogEnabled(a.fog);
		}
		if ((mask & STENCIL) != 0) {
			setStencilTestEnabled(a.stencil);
			setStencilFunc(a.stencilFunc[0], a.stencilFunc[1], a.stencilFunc[2]);
			setStencilOp(a.stencilOp[0], a.stencilOp[1], a.stencilOp[2]);
		}
		if ((mask & PROGRAM) != 0)
			useProgram(a.program);
		if ((mask & RASTER) != 0) {
			setLineWidth(a.lineWidth);
			setPolygonOffset(a.offsetFactor, a.offsetUnits);
		}
	}

	@Override
	public void setViewport(int x, int y, int width, int height) {
		cur.viewport = new Rectangle(x, y, width, height);
		gl.glViewport(x, y, width, height);
	}

	public void setViewport(Rectangle r) {
		setViewport(r.x, r.y, r.width, r.height);
	}

	@Override
	public Rectangle getViewport() {
		return new Rectangle(cur.viewport);
	}

	@Override
	public void setScissor(int x, int y, int width, int height) {
		cur.scissor = new Rectangle(x, y, width, height);
		gl.glScissor(x, y, width, height);
	}

	@Override
	public void setScissorEnabled(boolean enabled) {
		cur.scissorEnabled = enabled;
		setEnabled(GL.GL_SCISSOR_TEST, enabled);
	}

	private void setEnabled(int cap, boolean enabled) {
		if (enabled)
			gl.glEnable(cap);
		else
			gl.glDisable(cap);
	}

	@Override
	public void clearScreen(ColorF c) {
		float[] f = c.getFloat();
		gl.glClearColor(f[0], f[1], f[2], f[3]);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * Clears only the colour buffer.
	 */
	public void clearColor(ColorF c) {
		float[] f = c.getFloat();
		gl.glClearColor(f[0], f[1], f[2], f[3]);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT);
	}

	public void clearStencil(int value) {
		gl.glClearStencil(value);
		gl.glClear(GL.GL_STENCIL_BUFFER_BIT);
	}

	/**
	 * Directs drawing into the framebuffer object; the viewport is left as it is.
	 */
	public void enableFramebuffer(FramebufferObject fbo) {
		cur.fbo = fbo;
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, fbo.fbo);
	}

	FramebufferObject getFramebuffer() {
		return cur.fbo;
	}

	public void disableFramebuffer() {
		cur.fbo = null;
		gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, gl.getDefaultDrawFramebuffer());
	}

	/**
	 * Sets the colour that multiplies vertex and texture colours.
	 */
	public void setColor(ColorF c) {
		cur.color = c;
	}

	public void setColor(float r, float g, float b, float a) {
		setColor(new ColorF(r, g, b, a));
	}

	public ColorF getColor() {
		return cur.color;
	}

	public void setAlpha(float alpha) {
		setColor(new ColorF(cur.color, alpha));
	}

	public void setBlendMode(BlendMode mode) {
		cur.blend = mode;
		gl.glBlendFunc(mode.src, mode.dst);
	}

	public BlendMode getBlendMode() {
		return cur.blend;
	}

	/**
	 * When enabled, fragments whose alpha is below the threshold are discarded.
	 */
	public void setAlphaTestEnabled(boolean enabled) {
		cur.alphaTest = enabled;
	}

	public void setAlphaTestThreshold(float threshold) {
		cur.alphaThreshold = threshold;
	}

	public void setDepthTestEnabled(boolean enabled) {
		cur.depthTest = enabled;
		setEnabled(GL.GL_DEPTH_TEST, enabled);
	}

	public void setDepthFunc(int func) {
		cur.depthFunc = func;
		gl.glDepthFunc(func);
	}

	public void setDepthMask(boolean write) {
		cur.depthMask = write;
		gl.glDepthMask(write);
	}

	public void setCullFaceEnabled(boolean enabled) {
		cur.cull = enabled;
		setEnabled(GL.GL_CULL_FACE, enabled);
	}

	public void setCullFace(int face) {
		cur.cullFace = face;
		gl.glCullFace(face);
	}

	/**
	 * Culls front faces instead of back faces or the other way round, for mirrored drawing.
	 */
	public void swapCullFace() {
		setCullFace(cur.cullFace == GL.GL_BACK ? GL.GL_FRONT : GL.GL_BACK);
	}

	/**
	 * Linear fog by eye distance: none at start, only the colour at end.
	 */
	public void setFog(ColorF color, float start, float end) {
		cur.fogColor = color;
		cur.fogStart = start;
		cur.fogEnd = end;
	}

	public void setFogEnabled(boolean enabled) {
		cur.fog = enabled;
	}

	public void setStencilTestEnabled(boolean enabled) {
		cur.stencil = enabled;
		setEnabled(GL.GL_STENCIL_TEST, enabled);
	}

	public void setStencilFunc(int func, int ref, int mask) {
		cur.stencilFunc = new int[] { func, ref, mask };
		gl.glStencilFunc(func, ref, mask);
	}

	public void setStencilOp(int sfail, int dpfail, int dppass) {
		cur.stencilOp = new int[] { sfail, dpfail, dppass };
		gl.glStencilOp(sfail, dpfail, dppass);
	}

	public void setLineWidth(float width) {
		cur.lineWidth = width;
		gl.glLineWidth(width);
	}

	/**
	 * Offsets the depth of filled polygons; (0, 0) turns the offset off.
	 */
	public void setPolygonOffset(float factor, float units) {
		cur.offsetFactor = factor;
		cur.offsetUnits = units;
		setEnabled(GL.GL_POLYGON_OFFSET_FILL, factor != 0 || units != 0);
		gl.glPolygonOffset(factor, units);
	}

	public void useProgram(ShaderProgram program) {
		cur.program = program;
		gl.glUseProgram(program.program);
	}

	public void useDefaultProgram() {
		useProgram(defaultProgram);
	}

	public ShaderProgram getCurrentProgram() {
		return cur.program;
	}

	public ImmediateModeWrapper<GL3> immediateMode() {
		return immediateMode;
	}

	/**
	 * Returns an empty model to fill with addVertex and addIndex, then end. The vertex layout is
	 * nVertexComps position floats, a normal if useNormal, then colour and the two texture
	 * coordinate sets.
	 */
	public HPRF genModel(String name, boolean dynamicVertices, boolean dynamicIndices, int faceMode, int nVertexComps, boolean useNormal,
			int nColorComps, int nTexComps, int nTexComps2) {
		return new VBOF(name, dynamicVertices, dynamicIndices, faceMode, nVertexComps, useNormal, nColorComps, nTexComps, nTexComps2);
	}

	/**
	 * Returns an empty model that draws the vertices of source with its own indices.
	 */
	public HPRF genModelFrom(HPRF source, int faceMode, String name) {
		return new VBOF((VBOF) source, faceMode, name);
	}

	public void checkError(String message) {
		int error = gl.glGetError();
		if (error != GL.GL_NO_ERROR)
			throw new GLException(message + ": GL error 0x" + Integer.toHexString(error));
	}

	@Override
	public void dispose() {
		nwSquare.dispose(this);
		unitSquare.dispose(this);
		super.dispose();
	}
}
