package bogus.core;

import bogus.minigame.EndOfMinigameException;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.image.BufferedImage;

import owg.util.Calc;

/**
 * The GL3 canvas the minigames draw on. BogusRenderer swaps the buffers itself. Frames come at most
 * at the minigame's target FPS, and an {@link EndOfMinigameException} thrown in a step loads its
 * world (no world: back to the map).
 */
public class BogusCanvas extends GLCanvas {
	private static final long serialVersionUID = 1L;
	private static final Cursor BLANK = java.awt.Toolkit.getDefaultToolkit().createCustomCursor(
			new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), new Point(), "blank");

	private long nextFrame = System.nanoTime();

	public BogusCanvas() {
		super(caps());
		setAutoSwapBufferMode(false);
		setFocusable(true);
		getToolkit().getSystemEventQueue().push(new GLFreeWaitQueue());
	}

	/**
	 * A modal dialog opened while a frame draws (as the pet scene editor's world starts) runs its
	 * events inside the display call, where the current GL context holds the AWT lock that X11's
	 * event thread needs: while the dialog waits for an event, the context is let go.
	 */
	private static class GLFreeWaitQueue extends EventQueue {
		@Override
		public AWTEvent getNextEvent() throws InterruptedException {
			GLContext c = GLContext.getCurrent();
			if (c != null)
				c.release();
			try {
				return super.getNextEvent();
			} finally {
				if (c != null)
					c.makeCurrent();
			}
		}
	}

	private static GLCapabilities caps() {
		GLCapabilities caps = new GLCapabilities(GLProfile.get(GLProfile.GL3));
		caps.setDepthBits(24);
		caps.setStencilBits(8);
		caps.setDoubleBuffered(true);
		return caps;
	}

	void setMouseVisible(boolean visible) {
		setCursor(visible ? Cursor.getDefaultCursor() : BLANK);
	}

	@Override
	public void display() {
		long wait = nextFrame - System.nanoTime();
		if (wait > 0)
			Calc.forceSleep(wait / 1000000L);
		nextFrame = Math.max(nextFrame + 1000000000L / BogusCore.getTargetFPS(), System.nanoTime());
		try {
			super.display();
		} catch (RuntimeException e) {
			Throwable t = e;
			while (t != null && !(t instanceof EndOfMinigameException))
				t = t.getCause();
			if (t == null)
				throw e;
			if (!((EndOfMinigameException) t).load())
				BogusCore.bogusCore.returnToMap();
		}
	}
}
