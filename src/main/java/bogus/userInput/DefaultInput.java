/*
 * Exposes Input's static state through AbstractInput, returning the shared live arrays and current
 * mouse fields rather than snapshots.
 */
package bogus.userInput;

public class DefaultInput extends AbstractInput {
	@Override
	public byte[] keys() {
		// Null until Input.registerKeyboard has run.
		return Input.keys;
	}
	@Override
	public byte[] buttons() {
		return Input.buttons;
	}
	@Override
	public int getMouseX() {
		return Input.mouseX;
	}
	@Override
	public int getMouseY() {
		return Input.mouseY;
	}
	@Override
	public float getNormalizedMouseX() {
		return Input.normalizedMouseX;
	}
	@Override
	public float getNormalizedMouseY() {
		return Input.normalizedMouseY;
	}

}
