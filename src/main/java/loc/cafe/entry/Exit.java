/*
 * An invisible clickable area that ends the minigame. It gives a rectangle for hit testing, the
 * leave cursor sprite, and a hint on hover, and clicking it calls completeMinigame.
 */
package loc.cafe.entry;

import bogus.core.BogusCore;

import java.awt.Rectangle;

import loc.cafe.Cafe;
import loc.cafe.Crap;

import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;

public class Exit extends EntityBase implements Mouseable, Ephemeral {

	private final Rectangle mask;
	
	public Exit(InstanceList list, Rectangle mask) {
		super(list);
		this.mask = mask;
	}
	
	@Override
	public Crap getSprite() {
		return Cafe.me.leave;
	}
	
	@Override
	public void clickedEvent() {
		BogusCore.bogusCore.completeMinigame();
	}

	@Override
	public Rectangle getMask() {
		return mask;
	}

	@Override
	public void beginStep() {}
	
	@Override
	public void step() {}

	@Override
	public void endStep() {}

	@Override
	public void render() {}

	@Override
	public void mousedEvent() {
		// Notice clears its text at each beginStep, so this hint shows only while it is set again
		// after that.
		Cafe.me.notice.setText("Leave the Cafe.");
	}
}
