package owg.util.awt.scalingframe;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

/**
 * Upscaler for every scale: stretches the back buffer's content area over the frame's, nearest
 * neighbour. The insets are left as they are.
 */
public class DefaultUpscaler implements Upscaler {
	@Override
	public double getMinScale() {
		return 0;
	}

	@Override
	public double getMaxScale() {
		return Double.MAX_VALUE;
	}

	@Override
	public void render(Graphics2D g, OffScreenRenderState state) {
		final BufferedImage img = state.getBackBuffer();
		final Insets in = state.frame.getInsets();
		final int w = img.getWidth() - in.right, h = img.getHeight() - in.bottom;
		final double s = state.getScale();
		g.drawImage(img, in.left, in.top, in.left + (int) Math.round((w - in.left) * s),
				in.top + (int) Math.round((h - in.top) * s), in.left, in.top, w, h, null);
	}
}
