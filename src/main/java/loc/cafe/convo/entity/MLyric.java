/*
 * Shows a lyric in its own panel for a fixed number of update calls, ignoring all input, then
 * reports completion. isTalking always returns true.
 */
package loc.cafe.convo.entity;

import bogus.core.BogusCore;

import java.awt.Point;

import loc.cafe.Cafe;
import loc.cafe.convo.Block;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class MLyric extends Message {

	
	
	private final float scale = 0.8076172f;

	private final String lyric;
	private int framesToGo;
	
	public MLyric(InstanceList list, Block block, String lyric, int framesToGo) {
		super(list, new V2D(21, 9), block);
		
		this.lyric = lyric;
		this.framesToGo = framesToGo;
	}

	@Override
	public boolean isTalking() {
		return true;
	}

	// Returns true when finished.
	@Override
	public boolean updateImpl(Point mouse, boolean framePressed, boolean frameReleased) {
		// Counts down one per call: with 3 the third call finishes, and 0 or less finishes on the
		// first call.
		framesToGo--;
		
		if (framesToGo <= 0)
			return true;
		else
			return false;
	}

	@Override
	public void render() {
		Cafe.me.messageLyric.render(0, pos.x(), pos.y() + Cafe.TOP, scale, scale, 0);
		
		final MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		// The lyric is centred at (432, 496) and drawn at twice its size.
		mv.translated(108*4, 124*4, 0);
		mv.scalef(2, 2, 1);
		Cafe.me.font.setColor(ColorF.WHITE);
		Cafe.me.font.render(BogusCore.egl, lyric, 0, 0, Compass.CENTER);
		// Sets the shared font back to black so text drawn after the lyric is not white.
		Cafe.me.font.setColor(ColorF.BLACK);
		mv.pop();
	}
}
