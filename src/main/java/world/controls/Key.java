/*
 * Names a keyboard mapping from its key code through KeyEvent.getKeyText plus " Key", so VK_A
 * becomes "A Key", or "Ctrl A Key" with modifier "Ctrl".
 */
package world.controls;

import java.awt.event.KeyEvent;

public class Key extends Mapping {

	public Key(final int id, final String description) {
		super(id, getKeyName(id), description);
	}

	public Key(final String modifier, final int id, final String description) {
		super(id, modifier + " " + getKeyName(id), description);
	}
	
	public static final String getKeyName(final int input) {
		return KeyEvent.getKeyText(input) + " Key";
	}

}
