package bogus.main;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Reports Swing components touched off the event dispatch thread. repaint() is thread safe, so
 * calls that come from it are let through.
 */
public class CheckThreadViolationRepaintManager extends RepaintManager {

	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		check(component);
		super.addInvalidComponent(component);
	}

	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		check(component);
		super.addDirtyRegion(component, x, y, w, h);
	}

	private static void check(JComponent c) {
		if (SwingUtilities.isEventDispatchThread() || !c.isShowing())
			return;
		for (StackTraceElement e : Thread.currentThread().getStackTrace())
			if (e.getMethodName().equals("repaint"))
				return;
		new IllegalStateException("Swing component used off the EDT: " + c.getClass().getName()).printStackTrace();
	}
}
