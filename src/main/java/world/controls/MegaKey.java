/*
 * Groups several Keys under one mapping name, with id SPECIAL_VISUALIZED, and offers shared
 * presets for movement, any key and the digit row. The copying constructors reuse the original's
 * keys under a new description or name.
 */
package world.controls;

import java.awt.event.KeyEvent;

public class MegaKey extends Mapping {

	/**
	 * Each movement preset lists its keys in the order right, up, left, down.
	 */
	public static final MegaKey ARROW_KEY_MOVEMENT = new MegaKey("Arrow Keys", "Movement", new Key(KeyEvent.VK_RIGHT, "Move Right"), new Key(KeyEvent.VK_UP, "Move Up"), new Key(KeyEvent.VK_LEFT, "Move Left"), new Key(KeyEvent.VK_DOWN, "Move Down"));
	public static final MegaKey WASD_MOVEMENT = new MegaKey("WASD Keys", "Movement", new Key(KeyEvent.VK_D, "Move Right"), new Key(KeyEvent.VK_W, "Move Up"), new Key(KeyEvent.VK_A, "Move Left"), new Key(KeyEvent.VK_S, "Move Down"));
	/**
	 * Built with no keys, so getKeys returns an empty array.
	 */
	public static final MegaKey ANY_KEY = new MegaKey("Any Key", "Default");
	public static final MegaKey NUMBERS = new MegaKey("0-9 Keys", "F", new Key(KeyEvent.VK_0, ""), new Key(KeyEvent.VK_1, ""), new Key(KeyEvent.VK_2, ""), new Key(KeyEvent.VK_3, ""), new Key(KeyEvent.VK_4, ""), new Key(KeyEvent.VK_5, ""), new Key(KeyEvent.VK_6, ""), new Key(KeyEvent.VK_7, ""), new Key(KeyEvent.VK_8, ""), new Key(KeyEvent.VK_9, ""));
	
	private final Key[] keys;
	
	public MegaKey(final String mappingName, final String description, final Key... keys) {
		super(SPECIAL_VISUALIZED, mappingName, description);
		this.keys = keys;
	}
	
	/**
	 * An existing array passed as varargs is handed over as that same array, so the copy and the
	 * original share one key array.
	 */
	public MegaKey(final MegaKey original, final String newDescription) {
		this(original.getMappingName(), newDescription, original.getKeys());
	}
	
	public MegaKey(final MegaKey original, final String newMappingName, final String newDescription) {
		this(newMappingName, newDescription, original.getKeys());
	}
	
	public Key[] getKeys() {
		return keys;
	}

}
