/*
 * Lays out a container's visible children in one column, each at its preferred height and gap
 * pixels apart. The preferred and minimum sizes share one summing loop. layoutContainer reuses the
 * preferred size to find the spare height, which anchor puts below the stack, above it or split
 * around it; alignment places each child across the inner width.
 */
package owg.util.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom, gap pixels apart.
 */
public class VerticalLayout implements LayoutManager {
	/** Values of alignment: where a component lies across the width, or BOTH to fill it. */
	public static final int CENTER = 0, RIGHT = 1, LEFT = 2, BOTH = 3;
	/** Values of anchor: where the stack lies in the height (CENTER as above). */
	public static final int TOP = 1, BOTTOM = 2;

	protected final int gap, alignment, anchor;

	public VerticalLayout(int gap, int alignment, int anchor) {
		this.gap = gap;
		this.alignment = alignment;
		this.anchor = anchor;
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
		final Insets in = parent.getInsets();
		int w = 0, h = 0, n = 0;
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				final Dimension d = min ? c.getMinimumSize() : c.getPreferredSize();
				w = Math.max(w, d.width);
				h += d.height;
				n++;
			}
		}
		// Gaps fall only between children, so n visible children get n - 1 gaps, and max(0, …)
		// leaves an empty container at its insets alone. Example: heights 20 and 30, gap 5, no
		// insets gives a height of 55.
		return new Dimension(w + in.left + in.right, h + Math.max(0, n - 1) * gap + in.top + in.bottom);
	}

	@Override
	public void layoutContainer(Container parent) {
		final Insets in = parent.getInsets();
		final int width = parent.getWidth() - in.left - in.right;
		// free can be negative when the parent is shorter than its preferred height, which moves a
		// BOTTOM or CENTER stack up past in.top.
		final int free = parent.getHeight() - size(parent, false).height;
		// Any anchor other than TOP or BOTTOM, CENTER among them, splits the spare height, the odd
		// pixel going below.
		int y = in.top + (anchor == TOP ? 0 : anchor == BOTTOM ? free : free / 2);
		for (Component c : parent.getComponents()) {
			if (c.isVisible()) {
				final Dimension d = c.getPreferredSize();
				// Except with BOTH, the preferred width is capped at the inner width so that x
				// never falls left of in.left. Example: inner width 100 and preferred width 40
				// give x = left + 60 for RIGHT and left + 30 for CENTER.
				final int w = alignment == BOTH ? width : Math.min(width, d.width);
				final int x = in.left + (alignment == LEFT || alignment == BOTH ? 0 : alignment == RIGHT ? width - w : (width - w) / 2);
				c.setBounds(x, y, w, d.height);
				y += d.height + gap;
			}
		}
	}
}
