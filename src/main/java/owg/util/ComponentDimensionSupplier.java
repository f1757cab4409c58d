/*
 * Reports an AWT component's width and height by asking the component on every call, so the values
 * track its current size.
 */
package owg.util;

import java.awt.Component;

/**
 * Gives the current size of an AWT component.
 */
public class ComponentDimensionSupplier implements DimensionSupplier {
	public final Component component;

	public ComponentDimensionSupplier(Component component) {
		this.component = component;
	}

	@Override
	public int getWidth() {
		return component.getWidth();
	}

	@Override
	public int getHeight() {
		return component.getHeight();
	}
}
