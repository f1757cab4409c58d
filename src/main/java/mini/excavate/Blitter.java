/*
 * Entity whose render copies the offscreen screenFBO to the window. It resets GL state,
 * letterboxes the viewport to a 16:9 ratio, and draws one textured square over fboW by fboH.
 */
package mini.excavate;

import bogus.core.BogusCore;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.opengl.ColorF;

public class Blitter extends EntityBase {
	public final Excavate ex;
	public Blitter(Excavate ex) {
		super(ex.list, -10000);
		this.ex = ex;
	}
	@Override
	public void beginStep() {
	}
	@Override
	public void step() {
	}
	@Override
	public void endStep() {
	}
	@Override
	public void render() {
		BogusCore.egl.popAttribs();
		BogusCore.egl.useDefaultProgram();
		BogusCore.egl.setScissorEnabled(false);
		BogusCore.egl.clearColor(ColorF.BLACK);

		BogusCore.egl.setDepthTestEnabled(false);
		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.setViewport(Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 1.7777777777777777));
		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().ortho(0, Excavate.fboW, Excavate.fboH, 0, -1, 1); 
		BogusCore.egl.modelviewMatrix().identity();
		BogusCore.egl.setColor(ColorF.WHITE);
		BogusCore.egl.enableTexture2D(ex.screenFBO.getRenderTexture(), ex.screenFBO.getTextureWidth(), ex.screenFBO.getTextureHeight());
		BogusCore.egl.modelviewMatrix().push();
			// Translating to fboH and scaling y by -fboH flips the square vertically under this
			// y-down projection.
			BogusCore.egl.modelviewMatrix().translatef(0, Excavate.fboH, 0);
			BogusCore.egl.modelviewMatrix().scalef(Excavate.fboW, -Excavate.fboH, 1);
			BogusCore.egl.textureMatrix().identity();
			// Only the 288 by 162 corner of the texture is sampled, since the texture can be
			// larger.
			BogusCore.egl.textureMatrix().scalef(288f / ex.screenFBO.getTextureWidth(), 162f / ex.screenFBO.getTextureHeight(), 1);
			BogusCore.egl.nwSquare.render();
			// Reset so later textured draws are not scaled.
			BogusCore.egl.textureMatrix().identity();
		BogusCore.egl.modelviewMatrix().pop();
	}
}
