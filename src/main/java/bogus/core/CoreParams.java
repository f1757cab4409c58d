package bogus.core;

import java.awt.Dimension;

/**
 * What a minigame asks of the core: frame and step rates, pixels per metre, the virtual size the
 * mouse is mapped into and whether the system cursor shows.
 */
public class CoreParams {
	public final int fps, sps;
	/** Pixels per metre. */
	public final float oneMeter;
	/** Virtual canvas size the mouse position is mapped into (see Input.setConstants). */
	public final Dimension mouseDimension;
	public final boolean preserveAspect;
	/** Whether the system cursor shows over the canvas. */
	public final boolean mouseVisible;

	public CoreParams() {
		this(60);
	}

	/** The same rate for frames and steps. */
	public CoreParams(int rate) {
		this(rate, rate);
	}

	public CoreParams(int fps, int sps) {
		this(fps, sps, 32, new Dimension(864, 486), true, true);
	}

	public CoreParams(int fps, int sps, float oneMeter, Dimension mouseDimension, boolean preserveAspect, boolean mouseVisible) {
		this.fps = fps;
		this.sps = sps;
		this.oneMeter = oneMeter;
		this.mouseDimension = mouseDimension;
		this.preserveAspect = preserveAspect;
		this.mouseVisible = mouseVisible;
	}
}
