package mini.pet.scene.editor;

import bogus.core.BogusCore;

import graphics.Shape;

import java.awt.Point;
import java.awt.Rectangle;

import mini.ads.Dither;
import mini.owg.MinEntity;

import owg.util.opengl.ColorF;
import owg.util.opengl.ShaderProgram;

/**
 * A panel widget for {@code Editor}s.
 */
public class Panel extends MinEntity {
	final Rectangle bounds;
	final Btn[] buttons;
	boolean enabled;

	public Panel(boolean initialState, Btn[] array, Btn... buttons) {
		this(initialState, concatenate(array, buttons));
	}

	/**
	 * Buttons from a come first, then those from b.
	 */
	private static Btn[] concatenate(Btn[] a, Btn[] b) {
		Btn[] c = new Btn[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Creates a new panel that will allow rendering and input directly from the specified buttons.
	 * 
	 * @param initialState
	 *            whether the panel will accept input and render its buttons normally
	 */
	public Panel(boolean initialState, Btn... buttons) {
		super(null);
		this.buttons = buttons;
		enabled = initialState;
		// Runs each button's updateState once with no press, before bounds is set.
		updateState(null, false);

		// Bounds start at 864 × 486 and 0, so any button inside that area pulls them in. With no
		// buttons the result has negative width and height.
		int minX = 864, minY = 486;
		int maxX = 0, maxY = 0;
		for (Btn b : buttons) {
			if (b.mask.x < minX)
				minX = b.mask.x;
			if (b.mask.y < minY)
				minY = b.mask.y;
			if (b.mask.x + b.mask.width > maxX)
				maxX = b.mask.x + b.mask.width;
			if (b.mask.y + b.mask.height > maxY)
				maxY = b.mask.y + b.mask.height;
		}
		bounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
	}

	/**
	 * Converges input detection on the multiple buttons stored to this {@code Panel}.
	 * 
	 * @param mousePress
	 *            the point of a mouse press this frame, or null if there was none
	 * @param leftPressed
	 *            whether the left mouse button was pressed
	 * @return whichever button claimed input this frame
	 */
	public Btn updateState(Point mousePress, boolean leftPressed) {
		Btn absorbed = null;
		// A disabled panel updates no buttons and returns null.
		if (enabled)
			for (Btn b : buttons)
				if (b.enabled() && b.updateState(mousePress, leftPressed)) {
					// Clearing the press lets only the first hit button absorb it. Later buttons
					// still update for shortcuts and updateState2.
					mousePress = null;
					absorbed = b;
				}

		return absorbed;
	}

	@Override
	public void render() {
		ShaderProgram saved = BogusCore.egl.getCurrentProgram();
		ShaderProgram ditherProgram = Editor.instance(Editor.class).dither;

		// The dither program is set up first. An enabled panel switches straight back and dithers
		// only its disabled buttons, while a disabled panel draws everything dithered.
		BogusCore.egl.useProgram(ditherProgram);
		ditherProgram.enableUniform1f("visibility", 0.1f);
		BogusCore.egl.enableTexture2D(1, Dither.DITHER_TEXTURE, 16, 16);
		if (enabled) // An enabled panel is not dimmed
			BogusCore.egl.useProgram(saved);

		BogusCore.egl.setColor(ColorF.DKGRAY);
		Shape.drawRectangle(bounds);
		BogusCore.egl.setColor(ColorF.WHITE);

		Workspace w = Editor.instance(Editor.class).workspace;
		if (enabled)
			for (Btn b : buttons) {
				boolean e = b.enabled();
				if (!e)
					BogusCore.egl.useProgram(ditherProgram);
				b.render(w.pressed, w.moused);
				if (!e)
					BogusCore.egl.useProgram(saved);
			}
		else
			for (Btn b : buttons)
				b.render(w.pressed, w.moused);

		// Texture unit 1 and the saved program are restored on both paths.
		BogusCore.egl.disableTexture(1);
		if (!enabled)
			BogusCore.egl.useProgram(saved);
	}
}
