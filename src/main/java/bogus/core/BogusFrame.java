package bogus.core;

import bogus.settings.Settings;

import java.awt.GraphicsEnvironment;

import javax.swing.JPanel;
import javax.swing.WindowConstants;

import owg.util.awt.StatefulJFrame;

/**
 * The program's window. It remembers its windowed bounds and whether it is maximized ("fullscreen"),
 * which Settings saves at exit.
 */
public class BogusFrame extends StatefulJFrame {
	private static final long serialVersionUID = 1L;

	public BogusFrame(JPanel tlp) {
		super("Bogus Mk II");
		setContentPane(tlp);
		// BogusMkII's window listener disposes the frame.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Where the platform can't maximize a window, fullscreen fills the screen's usable area (inside
	 * its task bars) instead.
	 */
	public void adjustBorders() {
		if (Settings.settings.isFullscreen && !getToolkit().isFrameStateSupported(MAXIMIZED_BOTH))
			setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
	}
}
