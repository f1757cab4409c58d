/*
 * Contract for scene objects that can be hovered and clicked, hit-tested by whether the mask
 * contains the mouse.
 */
package loc.cafe.entry;

import java.awt.Point;
import java.awt.Rectangle;

import loc.cafe.Crap;

public interface Mouseable {

	Crap getSprite();

	default boolean isMoused(Point mouse) {
		return getMask().contains(mouse);
	}

	void mousedEvent();

	void clickedEvent();
	
	Rectangle getMask();
}
