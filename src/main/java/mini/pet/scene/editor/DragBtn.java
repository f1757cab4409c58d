package mini.pet.scene.editor;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import java.awt.Rectangle;

import owg.util.opengl.ColorF;

/**
 * This subclass is for when an ordinary button isn't enough; this one allows for dragging.
 * <p>
 * The drag motion adjusts a slider, and the button's function lies in that slider value upon being released by the
 * mouse.
 * <p>
 * The extreme front and back values of the range are inclusive points in the range of options.
 */
public abstract class DragBtn<T> extends Btn {
	protected int increments;
	private int at;
	private final String prefix;
	private Object[] mapping;

	public DragBtn(Rectangle mask, int increments, String prefix, Bindable<?> tex) {
		super(mask);
		setIncrements(increments);
		this.prefix = prefix;
		this.icon = tex;
		forceValue();
	}

	final void forceValue() {
		T value = contextChangeValue();
		// Mapping entries must be non-null for equals. If no entry matches, at keeps its previous
		// index.
		for (int i = 0; i < increments; i++)
			if (mapping[i].equals(value)) {
				at = i;
				break;
			}
		updateDisplay();
	}

	/**
	 * Indicates whether this dragbutton listener requires the value from it to change regardless of whether it has been
	 * released or not.
	 */
	protected boolean liveUpdate() {
		return false;
	}

	/**
	 * Implement this to return the current value in the context of the overall {@code Editor} instance.
	 */
	protected abstract T contextChangeValue();

	final void setIncrements(int increments) {
		this.increments = increments;
		generateMapping(increments);
	}

	/**
	 * Entries are created once and the array only grows. Lowering increments keeps the longer
	 * array, so mapping.length can exceed increments.
	 */
	private void generateMapping(int increments) {
		if (mapping == null) {
			mapping = new Object[increments];

			for (int i = 0; i < increments; i++)
				mapping[i] = valueOf(i);
		} else if (increments > mapping.length) {
			Object[] temp = new Object[increments];
			System.arraycopy(mapping, 0, temp, 0, mapping.length);

			for (int i = mapping.length; i < increments; i++)
				temp[i] = valueOf(i);

			mapping = temp;
		}
	}

	private void updateDisplay() {
		updateDisplay(prefix + currentValue(), icon);
	}

	private boolean dragging = false;
	private static final String NO_NEW_VALUE = "auf";

	@Override
	public void updateState2() {
		if (dragging) {
			// The mouse position across the mask is clamped to 0..1, scaled and rounded. With
			// increments 5, mask x 100, width 200 and mouseX 175, this gives 0.375 × 4 = 1.5,
			// rounded to index 2.
			at = Math.round((increments - 1)
					* Math.min(1, Math.max(0, (float) (Input.mouseX - mask.x) / mask.width)));
			updateDisplay();
		}
	}

	/**
	 * Maps an increment index in the range {@code 0} to {@code increments - 1} to its value.
	 */
	protected abstract T valueOf(int increment);

	/**
	 * Responds to a confirmed value chosen through this DragButton (usually updates the scene to the confirmed value).
	 */
	protected abstract void hearValue(T value);

	/**
	 * Returns the currently selected value, passing it on to {@link #hearValue} when updating live or otherwise
	 * storing it until the drag ends.
	 */
	private T currentValue() {
		// Called on every display refresh, including construction and each dragging frame, so a
		// live listener hears every change, not only the release.
		if (mapping.length == 0)
			return null;
		@SuppressWarnings("unchecked")
		T current = (T) mapping[at];

		if (liveUpdate())
			hearValue(current);
		else
			newValue = current;

		return current;
	}

	@Override
	public void drawBack(Rectangle mask) {
		BogusCore.egl.setColor(ColorF.GRAY);
		Shape.drawRectangle(mask);
		BogusCore.egl.setColor(ColorF.LTGRAY);
		// The fill covers at/(increments - 1) of the mask. Index 2 of 5 on width 200 fills 100.
		Shape.drawRectangle(new Rectangle(mask.x, mask.y, (int) ((float) mask.width * at / (increments - 1)), mask.height));
		BogusCore.egl.setColor(ColorF.WHITE);
	}

	private Object newValue = NO_NEW_VALUE;

	@Override
	public void begin() {
		dragging = true;
		// begin runs before updateState2 in the same call, so a press stores the value under the
		// mouse at once.
		newValue = NO_NEW_VALUE;
	}

	@Override
	public void end(boolean stillMoused) {
		dragging = false;
		// With liveUpdate nothing is stored, so release does not repeat hearValue. A shortcut
		// calls end before any drag frame, so it hears nothing.
		if (newValue != NO_NEW_VALUE) {
			@SuppressWarnings("unchecked")
			T value = (T) newValue;
			hearValue(value);
		}
	}
}
