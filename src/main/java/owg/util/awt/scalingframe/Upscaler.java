package owg.util.awt.scalingframe;

import java.awt.Graphics2D;

/**
 * Draws the back buffer onto the frame, for scales from getMinScale() to getMaxScale().
 */
public interface Upscaler {
	public double getMinScale();

	public double getMaxScale();

	public void render(Graphics2D g, OffScreenRenderState state);
}
