/*
 * Adds a set of clickable answers to the word-by-word dialogue. After the text is fully shown, a
 * mouse release displays the choices, each a 240x64 rectangle. From then on each update hit-tests
 * the mouse against the rectangles and records which one is hovered, for render. A release over a
 * choice stores its index on the DialogWithChoices block and reports completion, so Message.update
 * moves on to the block's next entry.
 */
package loc.cafe.convo.entity;

import audio.Clip;

import bogus.core.BogusCore;

import fenlanix.Sound;

import java.awt.Point;
import java.awt.Rectangle;

import loc.cafe.Cafe;
import loc.cafe.convo.DialogWithChoices;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;

public class MDialogWithChoices extends MDialog {

	private final String[] choices;

	private final Rectangle[] choiceRectangles;
	
	public MDialogWithChoices(InstanceList list, DialogWithChoices block, String text, Clip voice, String[] choices) {
		super(list, block, text, voice);
		this.choices = choices;
		choiceRectangles = new Rectangle[choices.length];
		
		// Each choice sits 72 pixels lower and 18 further left than the one before: (609,193),
		// (591,265), (573,337).
		int x = 609, y = 193;
		for (int i = 0; i < choices.length; i++) {
			choiceRectangles[i] = new Rectangle(x, y, 240, 64);
			
			x -= 18;
			y += 72;
		}
	}


	private boolean choicesDisplayed = false;
	
	private Rectangle choicesHover = null;

	@Override
	public boolean updateImpl(Point mouse, boolean framePressed, boolean frameReleased) {
		if (!choicesDisplayed) {
			if (updateText(framePressed)) {
				// Needs a release on a call made after the text was already complete; releases
				// while words are still appearing are ignored.
				if (frameReleased) {
					choicesDisplayed = true;
					Sound.playPitched("choicesDisplayed");
				}
			}
			
			return false;
		}

		// Hover is cleared each call, so it names only the rectangle under the mouse now; the loop
		// stops at the first match.
		choicesHover = null;
		for (int i = 0; i < choiceRectangles.length; i++) {
			final Rectangle r = choiceRectangles[i];
			
			if (r.contains(mouse)) {
				choicesHover = r;
				
				if (frameReleased) {
					((DialogWithChoices)block).setChoiceSelection(i);
					// Index i matches the order of the choices array passed in.
					return true;
				}
				else
					return false;
			}
		}
		
		return false;
	}

	@Override
	public void render() {
		super.render();
		
		if (choicesDisplayed) {
			final MatrixStack mv = BogusCore.egl.modelviewMatrix();
			mv.push();
			// The rectangles hold positions without Cafe.TOP; it is added here for drawing only.
			mv.translated(0, Cafe.TOP, 0);

			for (int i = 0; i < choices.length; i++)
				renderChoice(mv, choiceRectangles[i], choices[i]);

			mv.pop();
			// Restores the colour after the choice panels are tinted.
			BogusCore.egl.setColor(ColorF.WHITE);
		}
	}

	private void renderChoice(MatrixStack mv, Rectangle r, String text) {
		// Compares by identity, since choicesHover holds one of the same Rectangle objects.
		final boolean isHovered = choicesHover == r;
		
		mv.push();
		
		if (isHovered) {
			// A hovered choice is lifted 6 pixels, enlarged by 2.5% and given a random tilt that
			// is drawn again on every render, so it jitters.
			mv.translated(r.x, r.y - 6, 0);
			mv.scalef(1.025f, 1.025f, 1);
			mv.rotatef((float) Calc.rangedRandom(0.005), 0, 0, 1);
		} else
			mv.translated(r.x, r.y, 0);

		Cafe.me.messageChoice.render(0, 0, 0, 1, 1, 0, isHovered ? ColorF.WHITE : ColorF.LTGRAY);
		// Centres the text at (132, 32) inside the choice panel.
		Cafe.me.font.render(BogusCore.egl, text, 132, 16*4/2, Compass.CENTER);
		
		mv.pop();
	}
}
