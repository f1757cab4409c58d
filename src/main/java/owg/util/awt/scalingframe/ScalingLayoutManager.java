/*
 * Lays out a container for a scale read from the shared state on each call. The preferred and
 * minimum sizes are the largest child width and the largest child height, times the scale.
 * layoutContainer gives every child the whole parent area divided by the scale, placed at (0, 0),
 * with the insets not subtracted.
 */
package owg.util.awt.scalingframe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout of an UpscalingJFrame's content pane: every child fills the pane divided by the scale,
 * and the sizes it asks for are the children's times the scale.
 */
public class ScalingLayoutManager implements LayoutManager {
	protected final OffScreenRenderState state;

	public ScalingLayoutManager(OffScreenRenderState state) {
		this.state = state;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, true);
	}

	private Dimension size(Container parent, boolean min) {
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			final Dimension d = min ? c.getMinimumSize() : c.getPreferredSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		final double s = state.getScale();
		// Rounded up: a widest child of 101 at scale 1.5 gives 151.5, which becomes 152.
		return new Dimension((int) Math.ceil(w * s), (int) Math.ceil(h * s));
	}

	@Override
	public void layoutContainer(Container parent) {
		final double s = state.getScale();
		// Rounded up so that the child, scaled back, covers the parent: 301 pixels at scale 2
		// gives 151.
		final int w = (int) Math.ceil(parent.getWidth() / s);
		final int h = (int) Math.ceil(parent.getHeight() / s);
		for (Component c : parent.getComponents())
			c.setBounds(0, 0, w, h);
	}
}
