/*
 * Text entity that renders a string in a GLFont around its position, with optional spin, blinking,
 * timed removal and strikethrough bars. It uses the two inherited alarm slots: slot 0 toggles
 * visibility and rearms, and slot 1 destroys the label.
 */
package mini.owg;

import static bogus.core.BogusCore.egl;

import bogus.core.BogusCore;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.GLFont;

public class TextLabel extends OwgEntity2D {

	short flashTime;

	{
		// Runs after the superclass constructor, so by default the font keeps its own colors and
		// render leaves them alone.
		color = null;
	}

	public GLFont font;
	public String text;

	public double spin;
	public boolean strikethrough;

	public TextLabel(V2D pos, int depth, GLFont font, Compass orientation, String text) {
		super(pos, depth, 2);
		this.font = font;
		this.orientation = orientation;
		this.text = text;
	}

	@Override
	public void step() {
		super.step();
		// Keeps the angle within one turn.
		angle = Calc.cyclic(angle + spin, 2*Math.PI);
	}

	public void flash(int ttime) {
		// Each trigger toggles visibility and rearms with flashTime, so flash(10) shows for ten
		// steps and hides for ten; 0 leaves the slot idle.
		alarm[0] = flashTime = (short) ttime;
	}
	/** Cancels flashing */
	public void noFlash() {
		setVisible(true);
		alarm[0] = 0;
	}

	public void destroyIn(int steps) {
		alarm[1] = (short) steps;
	}

	@Override
	protected void alarmTriggered(int index) {
		if (index == 0) {
			setVisible(!isVisible());
			alarm[0] = flashTime;
		}
		if (index == 1) {
			destroy();
		}
	}

	@Override
	public void render() {
		// Set arguments
		GLFont.ColorProducer restoreCP = null;
		if (color != null) {
			restoreCP = font.getColorProducer();
			font.setColor(color);
		}
		BlendMode restoreBM = null;
		if (bm != null) {
			restoreBM = egl.getBlendMode();
			egl.setBlendMode(bm);
		}
		// Actual drawing
		egl.disableTexture();

		egl.modelviewMatrix().push();
		egl.modelviewMatrix().translatef((float) pos.x(), (float) pos.y(), 0f);
		egl.modelviewMatrix().scalef(xScale, yScale, 1f);
		egl.modelviewMatrix().rotated(angle, 0, 0, -1);

		font.render(BogusCore.egl, text, 0, 0, orientation);
		if (strikethrough) {
			egl.setColor(color);
			// Limit -1 keeps trailing empty lines, so the bars line up with every rendered line.
			String[] lines = text.split("\n", -1);
			final float h = font.getLineHeight() / font.getLineSeparation(), hh = lines.length * font.getLineHeight();
			for (int i = 0; i < lines.length; i++) {
				float w = font.getLineWidth(lines[i]);
				int fraf = 16;
				// x shifts by the line width times the orientation; y starts at the block top and
				// places each bar about two thirds down its line; the thickness is a sixteenth of
				// the line height, at least 1.
				egl.nwSquare.render(new V3D(-orientation.dx*w, -orientation.dy*hh + (i + 0.667 - 1f/32) * h, 1), w, Math.max(1f, h/16), 1);
			}
		}
		egl.modelviewMatrix().pop();
		// Restore
		if (restoreBM != null) egl.setBlendMode(restoreBM);
		// Restored after the matrix pop, undoing both overrides made at the start.
		if (restoreCP != null) font.setColorProducer(restoreCP);
	}

}
