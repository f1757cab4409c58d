package owg.util.opengl;

/**
 * Something that draws itself with the current EGL state and owns GL resources.
 */
public interface GLRenderable {
	public void render();

	public void dispose(EGL<?> egl);
}
