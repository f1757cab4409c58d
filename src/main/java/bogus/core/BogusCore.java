package bogus.core;

import audio.Audio;

import bogus.main.BogusMkII;
import bogus.minigame.MinigameBase;
import bogus.settings.Settings;
import bogus.userInput.Input;

import com.jogamp.opengl.GLAnimatorControl;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.util.Animator;

import java.awt.Dimension;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import loader.MiniLoader;

import owg.util.data.Pair;
import owg.util.opengl.EGL3;
import owg.util.opengl.TextureLib;

import renvenex.RenveNex;

import world.Global;
import world.World;
import world.medal.Medal;

/**
 * The core of the program: runs the start-up jobs behind the loading panel, then holds the GL
 * canvas, the current minigame and its {@link CoreParams}. World switches may be asked for from any
 * thread; they are carried out on the GL thread before the next step.
 */
public class BogusCore {
	public static BogusCore bogusCore;
	/** The GL wrapper, set by BogusRenderer.init. */
	public static EGL3 egl;
	/** The panel the canvas fills. */
	public static JPanel panel;
	public static BogusCanvas canvas;
	public static BogusRenderer renderer;
	public static GLAnimatorControl animator;

	/** The world shown first. */
	static World startWorld = RenveNex.DEMO_MODE_ENABLED ? World.DEMO_TITLE : World.TITLE;

	private static volatile MinigameBase minigame;
	private static volatile CoreParams params = new CoreParams();
	private static boolean mouseVisible = true;
	private static final AtomicReference<Runnable> pendingSwitch = new AtomicReference<>();
	/** World.write only after World.read, so closing during the start keeps the save. */
	private static volatile boolean saveRead;

	private final LoadingPanel loadingPanel;
	private final String constraint;

	public BogusCore(JPanel tlp, String constraint) {
		panel = tlp;
		this.constraint = constraint;
		Settings s = Settings.settings;
		Queue<Pair<String, Runnable>> jobs = new ArrayDeque<>();
		jobs.add(new Pair<>("Initializing Audio", () -> Audio.init(Global.MUSIC_DIRECTORY, s.useOpenAL, s.jsAudioBufferMultiplier, s.jsAudioFrameRate)));
		jobs.add(new Pair<>("Loading Sounds", () -> Audio.loadDir(Global.fileRelative("res/sounds"), 0)));
		jobs.add(new Pair<>("Loading Save", () -> {
			World.read();
			// Medals aren't saved: they unlock again from the stats, silently.
			World.updateAllMedals();
			saveRead = true;
		}));
		loadingPanel = new LoadingPanel(this, jobs);
		loadingPanel.setPreferredSize(new Dimension(864, 486));
		tlp.add(loadingPanel, constraint);
	}

	/**
	 * On the EDT, once the start-up jobs are done: the canvas takes the loading panel's place, the
	 * animator starts, and the global sprites and the first world load on the GL thread.
	 */
	public static void loadingCompleted(BogusCanvas c, BogusRenderer r) {
		canvas = c;
		renderer = r;
		panel.remove(bogusCore.loadingPanel);
		panel.add(c, bogusCore.constraint);
		panel.revalidate();
		Input.registerMouse(c);
		// Runs before the renderer in every frame
		c.addGLEventListener(0, new GLEventListener() {
			@Override
			public void init(GLAutoDrawable d) {
			}

			@Override
			public void display(GLAutoDrawable d) {
				switchNow();
			}

			@Override
			public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {
			}

			@Override
			public void dispose(GLAutoDrawable d) {
			}
		});
		request(() -> {
			TextureLib.loadDir(Global.fileRelative("res/sprites"), Settings.settings.forcePOTS);
			show(new MiniLoader(startWorld));
		});
		animator = new Animator(c);
		animator.start();
	}

	/** On the GL thread, from MiniLoader: the loaded world's minigame takes over. */
	public static void loadingCompleted(MinigameBase m) {
		show(m);
	}

	/** Shows the loading screen of w, then w. */
	public static void loadMinigame(World w) {
		request(() -> show(new MiniLoader(w)));
	}

	/** Leaves the current world for the world map. */
	public void returnToMap() {
		request(BogusCore::showMap);
	}

	/** The current world is won: its "win" stat is set, medals updated, the save written, then the map. */
	public void completeMinigame() {
		request(() -> {
			Global.currentWorld.stats.set(Medal.COMPLETION, 1);
			minigame.completed();
			World.updateAllMedals();
			World.write();
			showMap();
		});
	}

	private static void showMap() {
		show(new MiniLoader(World.MAP));
	}

	/**
	 * The switch runs on the GL thread at the end of the next step (or the current one, if asked
	 * for within it), or at the start of the next frame; a later request replaces one not yet
	 * carried out.
	 */
	private static void request(Runnable r) {
		pendingSwitch.set(r);
		EGL3 e = egl;
		if (e != null)
			e.invokeLater(BogusCore::switchNow);
	}

	private static void switchNow() {
		Runnable r = pendingSwitch.getAndSet(null);
		if (r != null)
			r.run();
	}

	private static void show(MinigameBase m) {
		if (minigame != null)
			minigame.dispose(true);
		minigame = m;
		// Each minigame starts from the default GL state
		egl.resetAttribs(-1L);
		m.init();
		updateCoreParams();
	}

	/**
	 * Applies the current minigame's CoreParams (again, for a ConcatenatedMinigame whose part
	 * changed) and restarts the game clock.
	 */
	public static void updateCoreParams() {
		params = minigame.getCoreParams();
		Input.setConstants(params.mouseDimension, params.preserveAspect);
		setMouseVisible(params.mouseVisible);
		renderer.restartClock();
	}

	/** Ends the program: the frame is disposed, then {@link #exitImpl()} runs. */
	public void exit() {
		SwingUtilities.invokeLater(() -> BogusMkII.frame.dispose());
	}

	/** On the EDT after the frame is gone: saves settings and stats and ends the program. */
	public void exitImpl() {
		Settings.settings.save();
		if (saveRead)
			World.write();
		System.exit(0);
	}

	public static BogusCanvas getCanvas() {
		return canvas;
	}

	public static MinigameBase getMinigame() {
		return minigame;
	}

	public static void disposeMinigame() {
		minigame.dispose(true);
		minigame = null;
	}

	public static int getTargetSPS() {
		return params.sps;
	}

	public static int getTargetFPS() {
		return params.fps;
	}

	public static float getInterp() {
		return renderer.getInterp();
	}

	public static boolean getMouseVisible() {
		return mouseVisible;
	}

	public static void setMouseVisible(boolean visible) {
		mouseVisible = visible;
		canvas.setMouseVisible(visible);
	}

	/** Now, in ms. */
	public long getTargetTimestamp() {
		return System.nanoTime() / 1000000L;
	}
}
