package world.controls;

import java.awt.event.MouseEvent;

public class Mouse extends Mapping {
	
	public Mouse(String description) {
		// Mouse movement has no button, so it gets no ball on the mouse picture. It is passed
		// straight to the super constructor, not named through getButtonName.
		super(NOT_VISUALIZED, "Move Mouse", description);
	}
	
	public Mouse(final int id, final String description) {
		this("Click", id, description);
	}
	
	public Mouse(final String modifier, final int id, final String description) {
		super(id, getButtonName(id, modifier), description);
	}
	
	public static final String getButtonName(final int input, final String modifier) {
		if (input == MouseEvent.BUTTON1) {
			return "Left " + modifier;
		}
		else if (input == MouseEvent.BUTTON2) {
			return "Middle " + modifier;
		}
		else {
			return "Right " + modifier;
		}
	}

}
