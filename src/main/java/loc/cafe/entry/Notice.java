/*
 * A one-line hint banner at the top centre of the screen. Its text is cleared at the start of
 * every step, so a setText call after that shows the hint for that frame, and render draws the
 * banner and text only while the text is not empty.
 */
package loc.cafe.entry;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import loc.cafe.Cafe;

import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;

public class Notice extends MinEntity {

	private final Sprite sprite = new Sprite("cafeNotice", 0.5f, 0.36458334f);

	private String text = "";

	public Notice() {
		super(HMinigame.me.list, new V2D(432, 28));
	}

	@Override
	public void beginStep() {
		text = "";
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void render() {
		if (text.length() > 0) {
			sprite.render(0, pos.x(), pos.y(), 0.80f, 0.80f, 0);
			Cafe.me.noticeFont.render(BogusCore.egl, text, (int) pos.x(), (int) pos.y(), Compass.CENTER);
		}
	}
}
