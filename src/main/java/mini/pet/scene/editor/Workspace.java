/*
 * Editor workspace entity: it owns the WorkScene, groups its controls and the frame-edit buttons
 * into three panels, and each step routes the mouse to them. Building one writes the scene
 * straight to its file and parses styles, so thumbnails can render. step tracks one pressed button
 * while the left button is held and one hovered button otherwise; render draws the cursor and the
 * hovered button's tooltip.
 */
package mini.pet.scene.editor;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import graphics.Shape;

import fenlanix.Sprite;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.TextureLib;

public class Workspace extends MinEntity {
	Panel[] panels;
	WorkScene scene;
	Btn moused, pressed;
	static final int DISPLAY_MULTIPLIER = 2;
	/**
	 * 256: a 128-unit display doubled.
	 */
	static final int DISPLAY_SIZE = 128 * DISPLAY_MULTIPLIER;
	File sceneFile;

	public Workspace(final File sceneFile, final File stylesFile, final boolean fresh) {
		super(null);
		this.sceneFile = sceneFile;
		// A fresh workspace ignores the file's contents and starts from one empty frame, and the
		// write on the next line then overwrites the file.
		scene = new WorkScene(fresh ? null : sceneFile);
		scene.write(sceneFile);
		changed(stylesFile);
		panels = new Panel[] {
				new Panel(true, scene.undo, scene.redo, scene.save),
				new Panel(true, scene.duration, scene.sound, scene.popRunnable,
						new Btn(new Rectangle(16, 384, 32, 32), null, new TexBind(TextureLib.tex("new"))) {
							@Override
							public void end(final boolean isMoused) {
								if (isMoused) {
									final int f = scene.getCurrentFrame();
									scene.insertAfter(f);
									// insertAfter does not move the selection, so the new frame at
									// f + 1 is selected here; duplicate below works the same way.
									scene.setCurrentFrame(f + 1);
								}
							}

							@Override
							protected String tooltip2() {
								return "Insert an empty frame after this one.";
							}
						},
						new Btn(new Rectangle(64, 384, 32, 32), null, new TexBind(TextureLib.tex("duplicate"))) {
							@Override
							public void end(final boolean isMoused) {
								if (isMoused) {
									final int f = scene.getCurrentFrame();
									scene.duplicate(f);
									scene.setCurrentFrame(f + 1);
								}
							}

							@Override
							protected String tooltip2() {
								return "Duplicate this frame after itself.";
							}
						},
						new Btn(new Rectangle(112, 384, 32, 32), null, new TexBind(TextureLib.tex("delete"))) {
							@Override
							public void end(final boolean isMoused) {
								if (isMoused)
									scene.delete(scene.getCurrentFrame());
							}

							@Override
							protected String tooltip2() {
								return "Delete this frame.";
							}

							@Override
							boolean enabled() {
								// Keeps at least one frame in the scene, since frame indexing
								// throughout assumes frames[currentFrame] exists.
								return scene.frames.length > 1;
							}
						},
						new Btn(new Rectangle(16, 432, 32, 32), null, new TexBind(TextureLib.tex("left"))) {
							@Override
							public void end(final boolean isMoused) {
								if (isMoused)
									scene.moveLeft(scene.getCurrentFrame());
							}

							@Override
							protected String tooltip2() {
								return "Move this frame to the left in the sequence.";
							}
						},
						new Btn(new Rectangle(64, 432, 32, 32), null, new TexBind(TextureLib.tex("right"))) {
							@Override
							public void end(final boolean isMoused) {
								if (isMoused)
									scene.moveRight(scene.getCurrentFrame());
							}

							@Override
							protected String tooltip2() {
								return "Move this frame to the right in the sequence.";
							}
						}),
				new Panel(true, scene.framePickers, scene.leftmostSlider)
		};
		setDepth(-100);
	}

	private final Sprite mouse = new Sprite("mouse", Compass.NORTHWEST);

	@Override
	public void step() {
		final boolean leftPressed = Input.checkButton(MouseEvent.BUTTON1);
		final Point mouse = new Point(Input.mouseX, Input.mouseY);
		if (pressed != null && !leftPressed) {
			// On release the pressed button fires, with true only if the cursor is still inside
			// it, so dragging off a button cancels the click.
			pressed.end(pressed.mask.contains(mouse));
			pressed = null;
		}
		boolean did = false;
		for (final Panel p : panels) {
			final Btn found;
			// While a button is held, panels get a null point so no other button can take hover or
			// press; a found button becomes pressed if the left button is down, otherwise hovered.
			if ((found = p.updateState(pressed == null ? mouse : null, leftPressed)) != null) {
				did = true;
				if (leftPressed) {
					pressed = found;
					moused = null;
				} else {
					pressed = null;
					moused = found;
				}
			}
		}
		if (!did && !leftPressed)
			moused = null;
		if (Input.checkKey(KeyEvent.VK_CONTROL) && Input.checkFrameKey('S'))
			scene.write(sceneFile);
	}

	public void changed(final File stylesFile) {
		scene.parseStyles(stylesFile, false);
	}

	@Override
	public void render() {
		mouse.render(0, Input.mouseX, Input.mouseY, .75f, .75f, 0);
		if (moused != null) {
			final String t = moused.tooltip();
			if (t != null) {
				final TTFFontRenderer f = Editor.instance(Editor.class).font;
				final float width = f.getStringWidth(t), height = f.getStringHeight(t);
				// Keeps the tooltip inside an 864 by 486 area: with the mouse at x 860 and text
				// width 100, x becomes min(868, 764) = 764.
				final float x = Math.max(0, Math.min(Input.mouseX + 8, 864 - width)), y = Math.max(0,
						Math.min(Input.mouseY + 16, 486 - height));
				final MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
				mv.translatef(x, y, 0);
				BogusCore.egl.setColor(ColorF.LTGRAY);
				Shape.drawRectangle(true, 0, -4, width, height + 4);
				BogusCore.egl.setColor(ColorF.WHITE);
				f.render(BogusCore.egl, t, 0, 0, Compass.NORTHWEST);
				mv.pop();
			}
		}
	}
}
