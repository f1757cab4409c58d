package bogus.main;

import bogus.core.BogusCore;
import bogus.core.BogusFrame;
import bogus.settings.Settings;
import bogus.userInput.Input;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import owg.util.Calc;

/**
 * Main class. Starts everything up.
 */
public class BogusMkII {

	public static BogusMkII instance;
	public static BogusFrame frame;
	public static JPanel tlp;

	public static String DIRECTORY;

	/**
	 * Class-load time init
	 */
	static {
		// Set the repaint manager that catches off-EDT usage of Swing components
		RepaintManager.setCurrentManager(new CheckThreadViolationRepaintManager());

		// Keep tooltips visible indefinitely
		ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
	}

	public static void main(String[] args) {
		// Start a low-priority daemon thread that sleeps forever
		Thread sleeper = new Thread() {
			@Override
			public void run() {
				try {
					sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
				}
			}
		};
		sleeper.setPriority(Thread.MIN_PRIORITY);
		sleeper.setDaemon(true);
		sleeper.start();

		// The constructor has to run on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new BogusMkII();
			}
		});
	}

	public BogusMkII() {
		// NOTE: this constructor must run on the Swing Event Dispatch Thread (EDT)!

		// Print system information

		System.out.println("Java version: " + System.getProperty("java.version"));
		System.out.println("Number of cores: " + Runtime.getRuntime().availableProcessors());
		System.out.println("Free memory: " + Runtime.getRuntime().freeMemory());
		System.out.println("Maximum memory: " + Runtime.getRuntime().maxMemory());
		System.out.println("Assertions are " + (BogusMkII.class.desiredAssertionStatus() ? "[on]" : "[off]"));

		DIRECTORY = Calc.getWorkingDirectory(BogusMkII.class);

		instance = this;

		// Initialize graphics environments

		tlp = new JPanel(new BorderLayout());
		frame = new BogusFrame(tlp);

		// Load settings
		Settings.settings = Settings.open();

		// Initialize bogus core
		BogusCore.bogusCore = new BogusCore(tlp, "Center");

		// Saved bounds are used only when present and non-empty. Otherwise the window is packed
		// and centred on screen.
		if (Settings.settings.windowedBounds != null && !Settings.settings.windowedBounds.isEmpty())
			frame.setBounds(Settings.settings.windowedBounds);
		else {
			frame.pack();
			frame.setLocationRelativeTo(null);
		}

		// Fullscreen here means a maximized window.
		if (Settings.settings.isFullscreen)
			frame.setExtendedState(Frame.MAXIMIZED_BOTH);
		frame.adjustBorders();

		Input.registerKeyboard();

		// Closing only disposes the frame. exitImpl then runs from windowClosed, after the frame
		// is gone.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				frame.dispose();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				BogusCore.bogusCore.exitImpl();
			}
		});

		// The frame is shown only after its bounds, state and listeners are in place.
		frame.setVisible(true);
	}
}
