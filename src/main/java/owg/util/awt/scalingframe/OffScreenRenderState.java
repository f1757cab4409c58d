/*
 * Shared render state for an upscaled frame. It owns a low-resolution back buffer sized to the
 * frame's content divided by the scale, tracks two dirty flags, and picks the upscaler whose scale
 * range contains the current scale. Paint code marks the window dirty, renders through the chosen
 * upscaler, and then calls clean to reset both flags.
 */
package owg.util.awt.scalingframe;

import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

public class OffScreenRenderState {

	// ========================================
	// Render hints.
	// ========================================
	public final JFrame frame;
	protected boolean offscreen = true;
	/**
	 * imgDirty is set when the buffer is rebuilt or the scale changes. winDirty limits repaint
	 * requests to one per cycle until clean runs.
	 */
	protected boolean imgDirty = true;
	protected boolean winDirty = true;
	protected BufferedImage backBuffer;
	protected double scale;
	/**
	 * Incremented for each added upscaler, so a later upscaler outranks an earlier one wherever
	 * their ranges overlap.
	 */
	protected double priorityCounter = 0;
	protected RangeList<Upscaler> upscalers;

	// ========================================
	// Constructor.
	// ========================================
	public OffScreenRenderState(JFrame frame, double scale)
	{
		this.frame = frame;
		this.scale = scale;
		this.upscalers = new RangeList<Upscaler>();
		// Added first, so it gets the lowest priority of all upscalers.
		this.addUpscaler(new DefaultUpscaler());
	}

	// ========================================
	// Utility functions.
	// ========================================
	public void rebuildBackBufferIfNecessary()
	{
		final Insets insets = frame.getInsets();
		final int px = insets.left + insets.right;
		final int py = insets.top + insets.bottom;
		// Insets stay at full size and only the content area shrinks, rounded up so the buffer
		// covers it. For example, insets summing to 16 with width 816 at scale 2 give 16 +
		// ceil(800/2) = 416.
		final int w = px + (int)Math.ceil((frame.getWidth()-px)/scale);
		final int h = py + (int)Math.ceil((frame.getHeight()-py)/scale);
		if (backBuffer == null || backBuffer.getWidth() != w || backBuffer.getHeight() != h) {
			if (backBuffer != null) {
				// Releases the old image's resources before it is replaced. A new buffer sets
				// imgDirty so its contents get redrawn.
				backBuffer.flush();
			}
			backBuffer = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
			imgDirty = true;
		}
	}

	public void parentPainted()
	{
		if (!winDirty) {
			winDirty = true;
		}
	}

	public void childPainted()
	{
		// Only the first child paint after a clean requests a repaint, and later ones are
		// absorbed. parentPainted skips the repaint because a frame paint is already under way.
		if (!winDirty) {
			winDirty = true;
			frame.repaint();
		}
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double newScale)
	{
		scale = newScale;
		imgDirty = true;
	}

	public void setOffScreen(boolean offScreen) {
		offscreen = offScreen;
	}

	public boolean getOffscreen()
	{
		return offscreen;
	}

	public BufferedImage getBackBuffer() {
		return backBuffer;
	}

	public boolean isWindowDirty() {
		return winDirty;
	}

	public boolean isBackBufferDirty() {
		return imgDirty;
	}

	public void clean()
	{
		winDirty = false;
		imgDirty = false;
	}
	
	public void addUpscaler(Upscaler upscaler)
	{
		upscalers.add(upscaler.getMinScale(), upscaler.getMaxScale(), upscaler, priorityCounter++);
	}
	
	public Upscaler getUpscaler() {
		return upscalers.get(scale);
	}
}
