package bogus.core;

/**
 * Told by {@link BogusRenderer} when the canvas changes size (after the viewport is set).
 */
public interface RendererListener {
	public void canvasResized();
}
