/*
 * Tracks whether the frame is maximized and remembers its last normal bounds, so callers can
 * restore the windowed size later. The frame registers itself as its own component and window
 * listener. Moves, resizes, showing and de-iconifying all go through one state update, while the
 * other callbacks do nothing. The public fields hold the same values the getters return.
 */
package owg.util.awt;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public class StatefulJFrame extends JFrame implements ComponentListener, WindowListener {
	private static final boolean DEBUG = false;
	private static final long serialVersionUID = -2107614452602271181L;

	// ========================================
	// Members.
	// ========================================
	public Rectangle windowedBounds = null;
	/**
	 * Set whenever an update sees either maximize bit; cleared only by an update in the normal
	 * state.
	 */
	public boolean isFullscreen = false;
	
	// ========================================
	// Constructors.
	// ========================================
	public StatefulJFrame(String name)
	{
		super(name);
		// Because the frame listens to itself from construction onward, events from the first show
		// are already seen.
		this.addComponentListener(this);
		this.addWindowListener(this);
	}
	
	// ========================================
	// Getters.
	// ========================================
	public boolean isFullscreen() {
		return isFullscreen;
	}
	
	public boolean isIconified() {
		// Tests the ICONIFIED bit alone, so a window that is both iconified and maximized still
		// counts as iconified.
		if ((this.getExtendedState() & Frame.ICONIFIED) != 0)
			return true;
		else
			return false;
	}
	
	public Rectangle getWindowedBounds() {
		return windowedBounds;
	}

	// ========================================
	// Update function.
	// ========================================
	private void updateState()
	{
		// Updates are skipped while iconified, so a minimized window's bounds never reach
		// windowedBounds.
		if (!this.isIconified()) {
			final int extendedState = this.getExtendedState();
			// MAXIMIZED_BOTH combines the horizontal and vertical bits, so maximizing in either
			// direction counts as fullscreen. Bounds are recorded only in the normal state, so
			// after maximizing, windowedBounds still holds the size to restore.
			if ((extendedState & Frame.MAXIMIZED_BOTH) != 0) {
				isFullscreen = true;
			} else {
				windowedBounds = this.getBounds();
				isFullscreen = false;
			}
		}
	}
	
	// ========================================
	// ComponentListener override.
	// ========================================
	@Override
	public void componentHidden(ComponentEvent e) {
		// NoOp.
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		updateState();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		updateState();
	}

	@Override
	public void componentShown(ComponentEvent e) {
		updateState();
	}

	// ========================================
	// WindowListener override.
	// ========================================
	@Override
	public void windowActivated(WindowEvent e) {
		// NoOp.
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// NoOp.
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// NoOp.
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		// NoOp.
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		// Needed because updateState ignores every event that arrived while the window was
		// iconified.
		updateState();
	}

	@Override
	public void windowIconified(WindowEvent e) {
		// NoOp.
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// NoOp.
	}
}
