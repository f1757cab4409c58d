/*
 * Frame that lays out and paints its content at a reduced size and then upscales the result to
 * fill the window. It shares one OffScreenRenderState with the scaling event queue, the layout
 * manager and the graphics wrapper. At scale 1.0 the graphics and paint overrides fall through to
 * normal Swing behaviour. Changing the scale resizes the window around its centre, and moving the
 * window schedules a delayed repaint.
 */
package owg.util.awt.scalingframe;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

import owg.util.awt.StatefulJFrame;

public class UpscalingJFrame extends StatefulJFrame {

	private static final long serialVersionUID = -3277012961255117628L;

	// ========================================
	// Scaling hints.
	// ========================================
	protected OffScreenRenderState state;
	/**
	 * When set, the minimum window size follows the content pane's layout minimum plus the insets,
	 * refreshed each time the pane is invalidated.
	 */
	protected boolean autoUpdateMinimumSize;
	protected Timer motionTimer;
	protected ActionListener motionTask;

	// ========================================
	// Constructors.
	// ========================================
	public UpscalingJFrame(String name, double scale, boolean autoUpdateMinimumSize)
	{
		super(name);
		this.autoUpdateMinimumSize = autoUpdateMinimumSize;
		this.motionTimer = null;
		// One-shot task for the move timer. Clearing motionTimer after it fires lets the next move
		// start a fresh timer.
		this.motionTask = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				repaint();
				motionTimer = null;
			}
		};
		this.state = new OffScreenRenderState(this, scale);
		// EventQueue.push replaces the application's system event queue, so every later AWT event
		// passes through this queue.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new ScalingEventQueue(state));
		this.setContentPane(new JPanel()
		{
			private static final long serialVersionUID = -2425488999098236514L;

			{
				this.setLayout(new ScalingLayoutManager(state));
				// Swing double buffering is turned off for the content pane; at scales other than
				// 1.0 the frame draws through the state's back buffer.
				this.setDoubleBuffered(false);
			}

			@Override
			public Dimension getMinimumSize() {
				return this.getLayout().minimumLayoutSize(this);
			}

			@Override
			public void invalidate()
			{
				super.invalidate();
				if (UpscalingJFrame.this.autoUpdateMinimumSize) {
					updateMinimumSize();
				}
			}
		});
		if (autoUpdateMinimumSize) {
			updateMinimumSize();
		}
		this.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentMoved(ComponentEvent e)
			{
				// Each move restarts a 20 ms one-shot timer, so a drag causes a single repaint
				// once moves pause for 20 ms.
				if (state.scale != 1.0) {
					if (motionTimer != null) {
						motionTimer.stop();
					}
					motionTimer = new Timer(20, motionTask);
					motionTimer.setRepeats(false);
					motionTimer.start();
				}
			}
		});
	}

	public void updateMinimumSize()
	{
		final Insets insets = this.getInsets();
		final Dimension dim = this.getContentPane().getMinimumSize();
		dim.width += insets.left+insets.right;
		dim.height += insets.top+insets.bottom;
		this.setMinimumSize(dim);
	}

	// ========================================
	// Scaling rendering stuff.
	// ========================================
	@Override
	public Graphics getGraphics()
	{
		// At other scales, the back buffer is first resized to the current window, and callers get
		// a wrapper over the frame's graphics tied to the state.
		if (state.scale == 1.0) {
			return super.getGraphics();
		} else {
			state.rebuildBackBufferIfNecessary();
			return new Graphics2DWrapper((Graphics2D)super.getGraphics(), state);
		}
	}

	@Override
	public void paint(Graphics g)
	{
		if (state.scale == 1.0) {
			super.paint(g);
		} else {
			final Graphics2D graphics2D = (Graphics2D) g;
			// The order matters. The window is marked dirty before the children paint. Offscreen
			// is off only while the upscaler draws to the real graphics, and clean runs last so
			// that paints in the next cycle mark the window dirty again.
			state.parentPainted();
			super.paint(g);
			state.setOffScreen(false);
			final Upscaler upscaler = state.getUpscaler();
			// Thrown when no registered upscaler's range contains the current scale.
			if (upscaler == null) {
				throw new IllegalStateException("No upscaler available for the scale " + state.getScale() + "...");
			}
			upscaler.render(graphics2D, state);
			state.setOffScreen(true);
			state.clean();
		}
	}
	
	// ========================================
	// Setters
	// ========================================
	public void setScale(double newScale) {
		final double oldScale = state.getScale();
		final Insets insets = this.getInsets();
		final int px = insets.left + insets.right;
		final int py = insets.top + insets.bottom;
		final int ow = this.getWidth();
		final int oh = this.getHeight();
		final int pw = ow-px;
		final int ph = oh-py;
		// Keeps the content's unscaled size fixed. For example, insets totalling 16, width 416,
		// old scale 1 and new scale 2 give 16 + 400 × 2 = 816.
		final int w = px+(int)(pw*newScale/oldScale);
		final int h = py+(int)(ph*newScale/oldScale);
		state.setScale(newScale);
		// The minimum size is refreshed before setBounds, after the state already holds the new
		// scale.
		if (autoUpdateMinimumSize) {
			updateMinimumSize();
		}
		// Resizes around the old centre, for example shifting x left by (816 − 416)/2 = 200. Both
		// coordinates are clamped so they never go below zero.
		this.setBounds(Math.max(0, this.getX()-(w-ow)/2), Math.max(0, this.getY()-(h-oh)/2), w, h);
		this.repaint();
	}
	
	// ========================================
	// Getters
	// ========================================
	public double getScale()
	{
		return state.getScale();
	}
	
	public void addUpscaler(Upscaler upscaler)
	{
		state.addUpscaler(upscaler);
	}
}
