package mini.pet.scene.editor;

import bogus.core.BogusCore;

/**
 * A button icon from a GL texture name, such as a framebuffer's render texture, used whole.
 */
public class IntBind implements Bindable<Integer> {
	private final int texture, width, height;

	public IntBind(int texture, int width, int height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
	}

	@Override
	public void bind() {
		BogusCore.egl.enableTexture2D(texture, width, height);
	}

	@Override
	public int width() {
		return width;
	}

	@Override
	public int height() {
		return height;
	}

	@Override
	public float xMult() {
		return 1;
	}

	@Override
	public float yMult() {
		return 1;
	}
}
