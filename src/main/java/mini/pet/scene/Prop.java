/*
 * Places one sprite at byte x, y coordinates, with image modifiers packed into a single byte.
 */
package mini.pet.scene;

import java.io.Serializable;

public class Prop implements Serializable {
	
	private static final long serialVersionUID = 5000182414542883899L;

	byte sprite;
	
	public byte x, y;
	
	private byte imageModifiers;
	
	static final int SUBIMAGE_MASK = 0b111111;
	static final int XFLIP_MASK = 0b10000000;
	static final int YFLIP_MASK = 0b01000000;
	
	public Prop(byte sprite, byte x, byte y, int subimage, boolean xFlip, boolean yFlip) {
		// Bit 7 is the x flip, bit 6 the y flip, and the low six bits the subimage. Subimages wrap
		// at 64, so 70 is stored as 70 & 63 = 6.
		this(sprite, x, y, (byte)((xFlip ? XFLIP_MASK : 0) | (yFlip ? YFLIP_MASK : 0) | (subimage & SUBIMAGE_MASK)));
	}
	
	public Prop(byte sprite, byte x, byte y, byte imageModifiers) {
		this.sprite = sprite;
		this.x = x;
		this.y = y;
		this.imageModifiers = imageModifiers;
	}
	
	/**
	 * XOR flips only the bits in mask, so applying XFLIP_MASK twice restores the original value.
	 */
	void toggleImageModifier(int mask) {
		imageModifiers ^= mask;
	}
	
	public boolean xFlip() {
		if ((imageModifiers & XFLIP_MASK) != 0) return true;
		return false;
	}
	
	public boolean yFlip() {
		if ((imageModifiers & YFLIP_MASK) != 0) return true;
		return false;
	}
	
	public int subimage() {
		return imageModifiers & SUBIMAGE_MASK;
	}

	
	
}
