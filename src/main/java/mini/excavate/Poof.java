/*
 * Shows a smoke puff that lasts LIFE steps: step ages it and destroys it at LIFE, while render
 * draws PUFFS grey copies of the shared unit cube that grow, spread in a ring, rise and fade as
 * age grows.
 */
package mini.excavate;

import bogus.core.BogusCore;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3F;

/**
 * A puff of smoke: a few grey cubes that swell, drift apart and fade, then the poof is gone.
 */
public class Poof extends EntityBase {
	private static final int LIFE = 20, PUFFS = 6;
	private final Excavate ex;
	private final V3F pos;
	private int age = 0;
	public Poof(Excavate ex, V3F pos) {
		super(ex.list, -1);
		this.ex = ex;
		this.pos = pos;
	}
	@Override
	public void beginStep() {
	}
	@Override
	public void step() {
		if (++age >= LIFE)
			destroy();
	}
	@Override
	public void endStep() {
	}
	@Override
	public void render() {
		// f is the share of life used, for example age 10 gives f 0.5, size 0.4 and alpha 0.5.
		float f = (float)age / LIFE, size = 0.2f + 0.4f * f;
		BogusCore.egl.disableTexture();
		BogusCore.egl.setColor(0.85f, 0.85f, 0.85f, 1 - f);
		BogusCore.egl.setDepthMask(false);
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		for (int i = 0; i < PUFFS; i++) {
			double a = Math.PI * 2 * i / PUFFS;
			mv.push();
			// Subtracting size/2 centres the scaled cube on its point, because the unit cube spans
			// 0 to 1.
			mv.translated(pos.x() + Math.cos(a) * f * 0.6 - size / 2, pos.y() + Math.sin(a) * f * 0.6 - size / 2, pos.z() + f * 0.5 - size / 2);
			mv.scalef(size, size, size);
			ex.misc.nwbCube.render();
			mv.pop();
		}
		BogusCore.egl.setDepthMask(true);
	}
}
