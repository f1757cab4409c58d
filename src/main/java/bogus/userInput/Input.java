/*
 * Gathers keyboard events from the whole AWT toolkit and mouse events from one component into
 * byte-per-code arrays that the game polls. Each entry holds three bits: held now, went down since
 * the last step, and went up since the last step. Event callbacks set these bits and step clears
 * the last two, so step runs once per polling cycle after the reads. registerKeyboard and
 * registerMouse allocate the arrays and must run before any check or step call. Key events are
 * also forwarded to registered KeyListeners, and Ctrl, Alt and Shift state is resynced from each
 * event's modifier flags.
 */
package bogus.userInput;

import bogus.core.BogusCore;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.LinkedHashSet;

import owg.util.Calc;

public enum Input implements AWTEventListener, MouseListener, MouseMotionListener {
	INSTANCE;
	/**
	 * Event handlers ignore key codes at or above 128 and buttons at or above 4; button indices
	 * follow MouseEvent.getButton, with 1 for left and 3 for right.
	 */
	public final static int maxKey = 128, maxButton = 4;

	public static int mouseX, mouseY;
	public static float normalizedMouseX, normalizedMouseY;
	/**
	 * Iterated in insertion order on every key event, and a duplicate add is ignored. Changing the
	 * set from inside a callback can throw ConcurrentModificationException in the running loop.
	 */
	private static LinkedHashSet<KeyListener> keyListeners = new LinkedHashSet<>();
	public static byte[] keys;
	public static byte[] buttons;
	/**
	 * Logical mouse space. With the default size, a point halfway across the drawn area gives
	 * mouseX 432.
	 */
	public static Dimension preferredMouseDimension = new Dimension(864, 486);
	public static boolean preserveAspect = true;

	public static void setConstants(Dimension mouseDimension, boolean preserveAspect) {
		preferredMouseDimension = mouseDimension;
		Input.preserveAspect = preserveAspect;
		// Builds a synthetic MOUSE_MOVED at the pointer's current position relative to the panel,
		// so the mouse fields are recomputed for the new dimension at once. The panel must be
		// showing on screen, and keys must be allocated because getModifierMask reads it.
		Point mousePosition = MouseInfo.getPointerInfo().getLocation();
		MouseEvent e = new MouseEvent(BogusCore.panel, MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), getModifierMask(), mousePosition.x - BogusCore.panel.getLocationOnScreen().x,
				mousePosition.y - BogusCore.panel.getLocationOnScreen().y, mousePosition.x, mousePosition.y, 0, false, 0);
		INSTANCE.mouseMoved(e);
	}

	public static void registerKeyboard() {
		Toolkit.getDefaultToolkit().addAWTEventListener(INSTANCE, AWTEvent.KEY_EVENT_MASK);
		keys = new byte[Input.maxKey];
		// Initialize all keys as up
		for (int i = 0; i < Input.maxKey; i++) {
			keys[i] = 0;
		}
	}

	/**
	 * If a key is pressed and then released between two calls, both PRESSING and RELEASING stay
	 * set until the next call, so checkFrameKey and checkKeyReleased each report it for one cycle.
	 */
	public static void step() {
		// Clear the PRESS and RELEASE bits, while leaving the DOWN bit.
		for (int i = 0; i < Input.maxKey; i++) {
			keys[i] &= DOWN_MASK;
		}
		for (int i = 0; i < Input.maxButton; i++) {
			buttons[i] &= DOWN_MASK;
		}
	}

	public static void registerMouse(Component eventSource) {
		eventSource.addMouseListener(INSTANCE);
		eventSource.addMouseMotionListener(INSTANCE);
		buttons = new byte[Input.maxButton];
		for (int i = 0; i < Input.maxButton; i++) {
			buttons[i] = 0;
		}
	}

	/**
	 * No range check here: keyCode must be below maxKey or the access throws.
	 */
	public static boolean checkKeyReleased(int keyCode) {
		if ((keys[keyCode] & RELEASING_MASK) != 0) {
			return true;
		}
		return false;
	}

	public static boolean checkButtonReleased(int btnCode) {
		if ((buttons[btnCode] & RELEASING_MASK) != 0) {
			return true;
		}
		return false;
	}

	public static boolean checkFrameKey(int keyCode) {
		if ((keys[keyCode] & PRESSING_MASK) != 0) {
			return true;
		}
		return false;
	}

	public static boolean checkFrameButton(int btnCode) {
		if ((buttons[btnCode] & PRESSING_MASK) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Out-of-range codes print a warning and read as up.
	 */
	public static boolean checkKey(int keyCode) {
		if (!Input.isGoodKey(keyCode, true))
			return false;
		if ((keys[keyCode] & DOWN_MASK) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * @return true iff any key other than alt is pressed.
	 */
	public static boolean checkAnyKey() {
		for (int i = 0; i < Input.maxKey; i++) {
			if (i == KeyEvent.VK_ALT) {
				continue;
			}
			if (checkKey(i))
				return true;
		}
		return false;
	}

	public static boolean checkAnyKeyPressed() {
		for (int i = 0; i < Input.maxKey; i++) {
			if (i == KeyEvent.VK_ALT) {
				continue;
			}
			if (checkFrameKey(i))
				return true;
		}
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {

	}

	@Override
	public void mouseEntered(MouseEvent arg0) {

	}

	@Override
	public void mouseExited(MouseEvent arg0) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Modifiers are synced first, so a mouse event can correct Ctrl, Alt or Shift state that
		// missed its own key event.
		updateModifiers(e.getModifiers());
		int b = e.getButton();// 1 left, 2 middle, 3 right
		if (isGoodButton(b, false)) {
			// Unlike pressKey, PRESSING is set on every press without checking the existing DOWN
			// bit.
			buttons[b] |= PRESSING_MASK;
			buttons[b] |= DOWN_MASK;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		updateModifiers(e.getModifiers());
		int b = e.getButton();//1 left, 2 middle, 3 right
		if (isGoodButton(b, false)) {
			buttons[b] |= RELEASING_MASK;
			buttons[b] &= ~DOWN_MASK;
		}
	}

	public static boolean checkButton(int button) {
		if (!Input.isGoodButton(button, true))
			return false;
		if ((buttons[button] & DOWN_MASK) != 0) {
			return true;
		}
		return false;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		updateMousePosition(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		updateMousePosition(e);
	}

	public void updateMousePosition(MouseEvent e) {
		updateModifiers(e.getModifiers());
		// Clamping to 1 avoids division by zero while the panel has no size.
		int w = Math.max(1, BogusCore.panel.getWidth());
		int h = Math.max(1, BogusCore.panel.getHeight());
		if (preserveAspect) {
			// The position is measured against the rectangle Calc.computeLetterbox returns for the
			// preferred aspect ratio, so the normalized values are relative to that rectangle's
			// origin and size.
			Rectangle r = Calc.computeLetterbox(w, h, (double) preferredMouseDimension.width / (double) preferredMouseDimension.height);
			normalizedMouseX = (float) (e.getX() - r.x) / (float) r.width;
			normalizedMouseY = (float) (e.getY() - r.y) / (float) r.height;
		} else {
			// Example: with the panel 1728 wide and event x at 864, the value is 0.5, and with the
			// default width mouseX becomes 432.
			normalizedMouseX = (float) e.getX() / (float) w;
			normalizedMouseY = (float) e.getY() / (float) h;
		}
		// The int cast truncates toward zero, so a normalized value of -0.001 still gives mouseX
		// 0.
		mouseX = (int) (normalizedMouseX * preferredMouseDimension.width);
		mouseY = (int) (normalizedMouseY * preferredMouseDimension.height);
	}

	public static int getModifierMask() {
		int mask = 0;
		if ((keys[KeyEvent.VK_CONTROL] & DOWN_MASK) != 0)
			mask |= InputEvent.CTRL_DOWN_MASK;
		if ((keys[KeyEvent.VK_ALT] & DOWN_MASK) != 0)
			mask |= InputEvent.ALT_DOWN_MASK;
		if ((keys[KeyEvent.VK_SHIFT] & DOWN_MASK) != 0)
			mask |= InputEvent.SHIFT_DOWN_MASK;
		return mask;
	}

	@Override
	public void eventDispatched(AWTEvent ae) {
		// The cast holds because registerKeyboard subscribes this listener only with
		// KEY_EVENT_MASK.
		KeyEvent e = (KeyEvent) ae;
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			pressKey(e);
		} else if (e.getID() == KeyEvent.KEY_RELEASED) {
			releaseKey(e);
		} else if (e.getID() == KeyEvent.KEY_TYPED) {
			// Typed events only go to the listeners; they change no key state and skip the
			// modifier sync.
			for (KeyListener l : keyListeners) {
				l.keyTyped(e);
			}
			return;
		}
		// Modifiers are brought in line after the event's own key, so a Ctrl, Alt or Shift event
		// is not sent to the listeners a second time as a synthetic one.
		updateModifiers(e.getModifiers());
	}

	private void releaseKey(KeyEvent e) {
		int k = e.getKeyCode();
		// Listeners still receive the event when the code is out of range and no state changes.
		if (isGoodKey(k, false)) {
			keys[k] |= RELEASING_MASK;
			keys[k] &= ~DOWN_MASK;
		}
		for (KeyListener l : keyListeners) {
			l.keyReleased(e);
		}
	}

	private void pressKey(KeyEvent e) {
		int k = e.getKeyCode();
		if (isGoodKey(k, false)) {
			// If the key has been pressed already previously, then it will still be true.
			// If it wasn't down then hit now.
			if ((keys[k] & DOWN_MASK) == 0) {
				keys[k] |= PRESSING_MASK;
			}
			keys[k] |= DOWN_MASK;
		}
		// Listeners receive every press, including auto-repeats that leave PRESSING untouched.
		for (KeyListener l : keyListeners) {
			l.keyPressed(e);
		}
	}

	/**
	 * For each of Ctrl, Alt and Shift, compares the event's modifier bit with the stored DOWN bit.
	 * When they disagree, a synthetic event runs through pressKey or releaseKey, so both the bits
	 * and the listeners see the change. For example, if Shift is recorded down but a later event
	 * lacks SHIFT_MASK, a KEY_RELEASED for VK_SHIFT is generated and its RELEASING bit is set.
	 */
	private void updateModifiers(int modifiers) {
		int vk = KeyEvent.VK_CONTROL;
		int mk = InputEvent.CTRL_MASK;
		if ((modifiers & mk) == 0) {
			// CTRL not held
			if (checkKey(vk)) {
				releaseKey(new KeyEvent(BogusCore.panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, vk, (char) 0));
			}
		} else {
			if (!checkKey(vk)) {
				pressKey(new KeyEvent(BogusCore.panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, vk, (char) 0));
			}
		}
		vk = KeyEvent.VK_ALT;
		mk = InputEvent.ALT_MASK;
		if ((modifiers & mk) == 0) {
			// ALT not held
			if (checkKey(vk)) {
				releaseKey(new KeyEvent(BogusCore.panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, vk, (char) 0));
			}
		} else {
			if (!checkKey(vk)) {
				pressKey(new KeyEvent(BogusCore.panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, vk, (char) 0));
			}
		}
		vk = KeyEvent.VK_SHIFT;
		mk = InputEvent.SHIFT_MASK;
		if ((modifiers & mk) == 0) {
			// SHIFT not held
			if (checkKey(vk)) {
				releaseKey(new KeyEvent(BogusCore.panel, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, vk, (char) 0));
			}
		} else {
			if (!checkKey(vk)) {
				pressKey(new KeyEvent(BogusCore.panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, vk, (char) 0));
			}
		}
	}

	public static void addKeyListener(KeyListener lis) {
		keyListeners.add(lis);
	}

	public static void removeKeyListener(KeyListener lis) {
		keyListeners.remove(lis);
	}

	/**
	 * Only the upper bound is tested. verbose is true from the polling queries and false from the
	 * event handlers, which skip unsupported codes silently.
	 */
	static boolean isGoodKey(int key, boolean verbose) {
		if (key < Input.maxKey) {
			return true;
		} else {
			if (verbose) {
				System.err.println("Unsupported key: " + key + "!");
			}
			return false;
		}
	}

	static boolean isGoodButton(int btn, boolean verbose) {
		if (btn < Input.maxButton) {
			return true;
		} else {
			if (verbose) {
				System.err.println("Unsupported button: " + btn + "!");
			}
			return false;
		}
	}

	/**
	 * Bit flags combined within each keys and buttons entry.
	 */
	public static final byte DOWN_MASK = 0x01;
	public static final byte PRESSING_MASK = 0x02;
	public static final byte RELEASING_MASK = 0x04;

}
