package owg.util.awt.scalingframe;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.MouseEvent;

/**
 * Moves the frame's mouse events into the scaled coordinates its children are laid out in, before
 * they are handed on to the children.
 */
public class ScalingEventQueue extends EventQueue {
	protected final OffScreenRenderState state;

	public ScalingEventQueue(OffScreenRenderState state) {
		this.state = state;
	}

	@Override
	protected void dispatchEvent(AWTEvent e) {
		final double s = state.getScale();
		if (e instanceof MouseEvent me && me.getSource() == state.frame && s != 1.0) {
			// The insets stay unscaled: x becomes left + (x - left) / scale, and y likewise.
			final Insets in = state.frame.getInsets();
			me.translatePoint((int) Math.floor(in.left + (me.getX() - in.left) / s) - me.getX(),
					(int) Math.floor(in.top + (me.getY() - in.top) / s) - me.getY());
		}
		super.dispatchEvent(e);
	}
}
