/*
 * Answers polling questions about key and button state from byte arrays that subclasses supply,
 * testing the same DOWN, PRESSING and RELEASING bits that Input sets. The check methods match
 * Input's static ones, so callers can read the shared global state or another source through this
 * one type.
 */
package bogus.userInput;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public abstract class AbstractInput {
	/**
	 * Indexed by key code below Input.maxKey; each entry combines Input's bit flags.
	 */
	abstract public byte[] keys();

	abstract public byte[] buttons();

	abstract public int getMouseX();

	abstract public int getMouseY();

	abstract public float getNormalizedMouseX();

	abstract public float getNormalizedMouseY();

	// ///// CHECK METHODS ///////////
	public boolean checkKeyReleased(int keyCode) {
		// No range check here: keyCode must be below the array length or the access throws.
		if ((keys()[keyCode] & Input.RELEASING_MASK) != 0) {
			return true;
		}
		return false;
	}

	public boolean checkButtonReleased(int btnCode) {
		if ((buttons()[btnCode] & Input.RELEASING_MASK) != 0) {
			return true;
		}
		return false;
	}

	public boolean checkFrameKey(int keyCode) {
		if ((keys()[keyCode] & Input.PRESSING_MASK) != 0) {
			return true;
		}
		return false;
	}

	public boolean checkFrameButton(int btnCode) {
		if ((buttons()[btnCode] & Input.PRESSING_MASK) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Out-of-range codes print a warning and read as up instead of throwing.
	 */
	public boolean checkKey(int keyCode) {
		if (!Input.isGoodKey(keyCode, true))
			return false;
		if ((keys()[keyCode] & Input.DOWN_MASK) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * @return true iff any key other than alt is pressed.
	 */
	public boolean checkAnyKey() {
		// Only in-range codes are passed, so checkKey never prints a warning from this loop.
		for (int i = 0; i < Input.maxKey; i++) {
			if (i == KeyEvent.VK_ALT) {
				continue;
			}
			if (checkKey(i))
				return true;
		}
		return false;
	}

	public boolean checkAnyKeyPressed() {
		for (int i = 0; i < Input.maxKey; i++) {
			if (i == KeyEvent.VK_ALT) {
				continue;
			}
			if (checkFrameKey(i))
				return true;
		}
		return false;
	}

	public boolean checkButton(int button) {
		if (!Input.isGoodButton(button, true))
			return false;
		if ((buttons()[button] & Input.DOWN_MASK) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns InputEvent extended flags; for example, Ctrl and Shift held gives CTRL_DOWN_MASK |
	 * SHIFT_DOWN_MASK.
	 */
	public int getModifierMask() {
		int mask = 0;
		if ((keys()[KeyEvent.VK_CONTROL] & Input.DOWN_MASK) != 0)
			mask |= InputEvent.CTRL_DOWN_MASK;
		if ((keys()[KeyEvent.VK_ALT] & Input.DOWN_MASK) != 0)
			mask |= InputEvent.ALT_DOWN_MASK;
		if ((keys()[KeyEvent.VK_SHIFT] & Input.DOWN_MASK) != 0)
			mask |= InputEvent.SHIFT_DOWN_MASK;
		return mask;
	}

}
