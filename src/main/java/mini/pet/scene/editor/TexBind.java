/*
 * Wraps one Tex: bind enables it for 2D drawing, and each getter reads that Tex's matching field.
 */
package mini.pet.scene.editor;

import bogus.core.BogusCore;

import owg.util.opengl.Tex;

/**
 * A button icon from a texture's first frame.
 */
public class TexBind implements Bindable<Tex> {
	private final Tex tex;

	public TexBind(Tex tex) {
		this.tex = tex;
	}

	@Override
	public void bind() {
		BogusCore.egl.enableTexture2D(tex, 0);
	}

	@Override
	public int width() {
		return tex.width;
	}

	@Override
	public int height() {
		return tex.height;
	}

	@Override
	public float xMult() {
		// Unlike IntBind's fixed 1, the Tex's own multiplier passes through.
		return tex.xMult;
	}

	@Override
	public float yMult() {
		return tex.yMult;
	}
}
