/*
 * Shows a line of dialogue in a speech panel, revealing it one word per update and playing the
 * voice clip once per word. The constructor wraps the text to width 736, splits it on spaces and
 * switches the attendee to the talking sprite. When the last word is out, updateText switches the
 * attendee back to the rest sprite once. A dialogue finishes only on a press made after the full
 * text is shown, so the press that skips to the full text does not also close it.
 */
package loc.cafe.convo.entity;

import audio.Clip;

import bogus.core.BogusCore;

import fenlanix.Sound;

import java.awt.Point;
import java.util.StringTokenizer;

import loc.cafe.Cafe;
import loc.cafe.convo.Dialog;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;

public class MDialog extends Message {
	
	private final float scale = 0.8076172f;
	
	private String text = "";
	
	private final StringTokenizer tokenizer;
	
	private final float textY;
	
	private final Clip voice;
	
	/**
	 * -80*0.3 is -24 pixels, added to both the panel and the text so they move together.
	 */
	public static final float ADJUST_Y = -80*0.3f;
	
	public MDialog(InstanceList list, Dialog block, String text, Clip voice) {
		super(list, new V2D(21,9), block);
		
		final String t = Cafe.me.font.getConstrainedText(text, 736, null);
		
		tokenizer = new StringTokenizer(t, " ");
		// Centres the wrapped text vertically on 102 (34*3): a text 60 pixels tall starts at y 72.
		textY = 34*3 - Cafe.me.font.getStringHeight(t)/2;
		this.voice = voice;
		Cafe.me.attendee.setSprite(Cafe.me.picked.getTalk());
	}
	
	private boolean stoppedTalking = false;
	
	protected boolean updateText(boolean framePressed) {
		if (isTalking()) {
			// A press reveals every remaining word in one call; otherwise one word is added per
			// call.
			final int limit = framePressed ? 9999 : 1;
			
			for (int at = 0; isTalking() && at < limit; at++) {
				Sound.playPitched(voice);
				text += tokenizer.nextToken();
				
				// A space is added only when another word follows, so the text never ends in a
				// space.
				if (isTalking())
					text += " ";
			}
			
			// Returns false even when the last word was just added, so completion is only reported
			// on a later call.
			return false;
		}
		
		// The guard keeps the rest sprite from being set again on every later update.
		if (!stoppedTalking) {
			Cafe.me.attendee.setSprite(Cafe.me.picked.getRest());
			stoppedTalking = true;
		}
		
		return true;
	}
	
	@Override
	public boolean updateImpl(Point mouse, boolean framePressed, boolean frameReleased) {
		
		if (!updateText(framePressed))
			return false;
		
		return framePressed;
	}

	@Override
	public void render() {
		Cafe.me.message.render(0, pos.x(), pos.y() + Cafe.TOP + ADJUST_Y, scale, scale, 0);
		Cafe.me.font.render(BogusCore.egl, text, (float)pos.x() + 49f, (float)pos.y() + textY + Cafe.TOP + ADJUST_Y, Compass.NORTHWEST);
	}

	@Override
	public boolean isTalking() {
		return tokenizer.hasMoreTokens();
	}

}
