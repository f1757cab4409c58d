package owg.util.opengl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import owg.util.euclidian.MatrixStack;

/**
 * Wraps a GL and tracks the state that the shaders of its implementation read: matrices and
 * texture bindings here, the rest in the implementation. One EGL per GL context; getEGL finds it.
 */
public abstract class EGL<GLT extends GL> {
	private static final HashMap<GLContext, EGL<?>> egls = new HashMap<>();

	public final GLT gl;
	private GLU glu;
	private final ConcurrentLinkedQueue<Runnable> later = new ConcurrentLinkedQueue<>();
	protected final MatrixStack projection = new MatrixStack(), modelview = new MatrixStack(), texture = new MatrixStack();
	/** The target bound on each texture unit, 0 if none. */
	private final int[] targets = new int[32];
	/** Whether a texture is bound on unit 0, which the default shader then samples. */
	protected boolean textureEnabled;

	protected EGL(GLT gl) {
		this.gl = gl;
		synchronized (egls) {
			egls.put(gl.getContext(), this);
		}
	}

	/**
	 * Returns the EGL made for the context of the given GL, or null.
	 */
	public static EGL<?> getEGL(GL gl) {
		synchronized (egls) {
			return egls.get(gl.getContext());
		}
	}

	public GLT getGL() {
		return gl;
	}

	public GLU getGLU() {
		if (glu == null)
			glu = GLU.createGLU(gl);
		return glu;
	}

	/**
	 * Queues a task for the GL thread; it runs at the next step. Safe to call from any thread.
	 */
	public void invokeLater(Runnable r) {
		later.add(r);
	}

	/**
	 * Runs the tasks queued with invokeLater. Called once per game step on the GL thread.
	 */
	public void step() {
		Runnable r;
		while ((r = later.poll()) != null)
			r.run();
	}

	/**
	 * Runs what is still queued and forgets this EGL.
	 */
	public void dispose() {
		step();
		synchronized (egls) {
			egls.remove(gl.getContext());
		}
	}

	public MatrixStack projectionMatrix() {
		return projection;
	}

	public MatrixStack modelviewMatrix() {
		return modelview;
	}

	/**
	 * Transforms texture coordinate set 0.
	 */
	public MatrixStack textureMatrix() {
		return texture;
	}

	/**
	 * Binds a GL texture on a texture unit (0, 1, 2...). The size is not needed by GL3 and only
	 * documents the call. Unit 0 stays the active unit afterwards.
	 */
	public void enableTexture(int target, int unit, int texture, int width, int height, int depth) {
		gl.glActiveTexture(GL.GL_TEXTURE0 + unit);
		gl.glBindTexture(target, texture);
		gl.glActiveTexture(GL.GL_TEXTURE0);
		targets[unit] = target;
		if (unit == 0)
			textureEnabled = true;
	}

	/**
	 * Binds frame index of the Tex on unit 0, uploading it first if needed; null disables texturing.
	 */
	public void enableTexture2D(Tex tex, int index) {
		enableTexture2D(0, tex, index);
	}

	public void enableTexture2D(int unit, Tex tex, int index) {
		if (tex == null)
			disableTexture(unit);
		else {
			// Before binding: the first call uploads, which unbinds unit 0.
			int name = tex.tex(this, index);
			enableTexture(GL.GL_TEXTURE_2D, unit, name, tex.width, tex.height, 1);
		}
	}

	public void enableTexture2D(int texture, int width, int height) {
		enableTexture(GL.GL_TEXTURE_2D, 0, texture, width, height, 1);
	}

	public void enableTexture2D(int unit, int texture, int width, int height) {
		enableTexture(GL.GL_TEXTURE_2D, unit, texture, width, height, 1);
	}

	public void disableTexture() {
		disableTexture(0);
	}

	public void disableTexture(int unit) {
		if (targets[unit] != 0) {
			gl.glActiveTexture(GL.GL_TEXTURE0 + unit);
			gl.glBindTexture(targets[unit], 0);
			gl.glActiveTexture(GL.GL_TEXTURE0);
			targets[unit] = 0;
		}
		if (unit == 0)
			textureEnabled = false;
	}

	public abstract void setViewport(int x, int y, int width, int height);

	/**
	 * Returns a copy of the current viewport.
	 */
	public abstract Rectangle getViewport();

	public abstract void setScissor(int x, int y, int width, int height);

	public abstract void setScissorEnabled(boolean enabled);

	/**
	 * Clears the colour buffer to the colour, and the depth buffer.
	 */
	public abstract void clearScreen(ColorF color);
}
