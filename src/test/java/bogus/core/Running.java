package bogus.core;

import bogus.main.BogusMkII;
import bogus.userInput.Input;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import owg.util.Calc;

import world.World;

/** The running program as the tests drive it: its save kept aside, its start, its GL thread and keys. */
public final class Running {
	private static final File SAVE = new File("res/save/save.bogus");

	private Running() {}

	/**
	 * Reads the program's own save, for restoreSave to put back: completing a world writes it. With
	 * fresh, the test starts from none.
	 */
	public static byte[] keepSave(boolean fresh) throws IOException {
		byte[] kept = SAVE.exists() ? Files.readAllBytes(SAVE.toPath()) : null;
		if (fresh)
			SAVE.delete();
		return kept;
	}

	/** Puts back the save keepSave read, or none if there was none. */
	public static void restoreSave(byte[] kept) throws IOException {
		if (kept != null)
			Files.write(SAVE.toPath(), kept);
		else
			SAVE.delete();
	}

	/** Starts the program on world w. */
	public static void start(World w) {
		BogusCore.startWorld = w;
		BogusMkII.main(new String[0]);
	}

	/** Runs r on the GL thread between two steps. */
	public static void gl(Runnable r) {
		BogusCore.getCanvas().invoke(true, d -> {
			r.run();
			return true;
		});
	}

	/** s, read on the GL thread between two steps. */
	@SuppressWarnings("unchecked")
	public static <T> T gl(Supplier<T> s) {
		Object[] out = new Object[1];
		gl(() -> {
			out[0] = s.get();
		});
		return (T) out[0];
	}

	/** Where the game's (x, y), on its 864x486 view, lies on the screen. */
	public static Point onScreen(int x, int y) throws InterruptedException, InvocationTargetException {
		Point[] at = new Point[1];
		SwingUtilities.invokeAndWait(() -> {
			Point o = BogusCore.panel.getLocationOnScreen();
			Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486.0);
			at[0] = new Point(o.x + r.x + x * r.width / 864, o.y + r.y + y * r.height / 486);
		});
		return at[0];
	}

	/** An input given to the program, such as a real click. */
	public interface Act {
		void run() throws Exception;
	}

	/**
	 * Gives act until done holds, up to ten times, each followed by up to 3 s for done: a click
	 * whose press and release land between two steps goes unseen.
	 */
	public static void until(Act act, BooleanSupplier done) throws Exception {
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
			act.run();
			for (int j = 0; j < 60 && !done.getAsBoolean(); j++)
				Thread.sleep(50);
		}
	}

	/** A key event (KEY_PRESSED or KEY_RELEASED) of the key code, fed to Input on the event thread. */
	public static void key(int code, int id) throws InterruptedException, InvocationTargetException {
		SwingUtilities.invokeAndWait(() -> Input.INSTANCE.eventDispatched(
				new KeyEvent(BogusCore.panel, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Waits up to ms milliseconds for done, and fails if it does not hold by then. */
	public static void await(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** A key pressed (down) or released, given to Input at once: for use on the GL thread, between steps. */
	public static void press(int code, boolean down) {
		Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * A mouse event (MOUSE_MOVED, MOUSE_PRESSED or MOUSE_RELEASED) of the button at the game's
	 * (x, y) on its 864x486 view, given to Input at once: for use on the GL thread, between steps.
	 */
	public static void mouse(int id, int button, double x, double y) {
		Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486.0);
		MouseEvent e = new MouseEvent(BogusCore.panel, id, System.currentTimeMillis(), 0, r.x + (int) Math.round(x * r.width / 864),
				r.y + (int) Math.round(y * r.height / 486), 1, false, id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : button);
		Input.INSTANCE.mouseMoved(e);
		if (id == MouseEvent.MOUSE_PRESSED)
			Input.INSTANCE.mousePressed(e);
		else if (id == MouseEvent.MOUSE_RELEASED)
			Input.INSTANCE.mouseReleased(e);
	}

	/**
	 * Loads world w afresh and waits up to 60 s for its new instance of type to run (the switch is
	 * made later, on the GL thread); returns it.
	 */
	public static <T> T load(World w, Class<T> type) throws InterruptedException {
		Object old = BogusCore.getMinigame();
		BogusCore.loadMinigame(w);
		await(() -> gl(() -> BogusCore.getMinigame() != old && type.isInstance(BogusCore.getMinigame())), 60000);
		return type.cast(BogusCore.getMinigame());
	}

	/** One step of the running world as the renderer takes it: the world, then Input. On the GL thread. */
	public static void step() {
		BogusCore.getMinigame().step();
		Input.step();
	}
}
