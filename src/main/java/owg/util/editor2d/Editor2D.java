package owg.util.editor2d;

import com.jogamp.opengl.GL3;
import com.jogamp.opengl.GLContext;

import bogus.minigame.Disposable;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import owg.util.Calc;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.editor2d.entity.Startable2D;
import owg.util.editor2d.entity.Touchable2D;
import owg.util.editor2d.linking.Colored;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.Link;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.EGL;
import owg.util.opengl.EGL3;
import owg.util.opengl.ImmediateModeWrapper;

/**
 * Level editor and map player over a GL view. A map is a set of entities and room settings, kept
 * as text in the working directory (see MapFile).
 * <p>
 * In edit mode the map stands still (see the step modes) and a window lists the entity classes to
 * place, the selected entity's fields and the room settings, with buttons to make, open and save
 * maps and to play. On the canvas: left click places the chosen class, or selects and drags an
 * entity (with Ctrl it rotates, with Shift it scales); right drag from one entity to another links
 * or unlinks them; middle drag pans the camera; Delete removes the selected entity. F2 switches
 * between edit and play mode when editing is enabled. Playing starts the map; editing again
 * brings the map back as it was when play began.
 */
public class Editor2D {

	/** Step modes, applied while editing: step only entities that are not Placeable2D, or only the editor. */
	public static final int STEP_NOT_PLACEABLE2D = 0, STEP_ONLY_EDITOR = 1;

	public enum Flag {
		/** The current map's entities and the Ephemeral ones are about to be destroyed. */
		DESTROYING_CURRENT_MAP_STATE,
		/** The map's Startable2D entities were started: it plays now. */
		MAP_STARTED,
		EDIT_MODE_STARTED,
		/** Sent before the map is started. */
		PLAY_MODE_STARTED
	}

	public interface EditorListener {
		public void stateChanged(Editor2D editor, Flag flag);
	}

	/** How a map entity was made: its constructor and arguments, null where the editor fills them. */
	static final class Spawn {
		final Constructor<?> ctor;
		final Object[] args;

		Spawn(Constructor<?> ctor, Object[] args) {
			this.ctor = ctor;
			this.args = args;
		}
	}

	private static final int NONE = 0, MOVE = 1, ROTATE = 2, SCALE = 3, LINK = 4, PAN = 5;

	final InstanceList list;
	public final Camera2D camera;
	public final File workingDir;
	final Component canvas;
	final boolean mayEdit;
	final List<Class<?>> classes;
	/** The map's entities in the order they were made. */
	final LinkedHashMap<EntityBase, Spawn> entities = new LinkedHashMap<>();
	/** Work for the game thread, done when the editor steps. */
	final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	/** The class to place and its constructor arguments, or null; set by the window. */
	volatile Spawn brush;
	/** The Output field right drags link from, when the dragged entity has it. */
	volatile String linkField;

	private final Set<? extends EditorListener> listeners;
	private final Predicate<EntityBase> editCondition;
	private final Class<? extends AdditionalSettings> settingsClass;
	private final EditorEntity entity;
	private final Relay relay;
	private AdditionalSettings settings;
	private volatile File currentFile;
	/** The map to return to when play stops, as text. */
	private String snapshot;
	private volatile boolean editing = false;
	private volatile EntityBase selected;
	private volatile EditorFrame frame;

	private int drag = NONE;
	private EntityBase dragged;
	private V2D dragStart, dragEnd, dragOffset;
	private float startAngle, startXScale, startYScale;
	/** World units per canvas pixel, as of the last mouse event. */
	private double pixel = 1;

	/**
	 * @param list the list the map's entities join
	 * @param canvas the GL view, which the mouse works on
	 * @param workingDir the folder maps are saved to and loaded from
	 * @param initialMap the map file to start with, or null for none
	 * @param loadInitialMap whether to load and play initialMap now
	 * @param listeners told of each Flag, or null
	 * @param stepMode STEP_NOT_PLACEABLE2D or STEP_ONLY_EDITOR
	 * @param settingsClass the room settings, made with its no-argument constructor
	 * @param camera the camera that shows the map
	 * @param editingEnabled whether edit mode may be entered; it is entered at once when there is no
	 *            initialMap
	 * @param entityPackages the packages (with their subpackages) and classes whose Placeable2D
	 *            entities can be placed
	 */
	public Editor2D(InstanceList list, Component canvas, File workingDir, File initialMap, boolean loadInitialMap,
			Set<? extends EditorListener> listeners, int stepMode, Class<? extends AdditionalSettings> settingsClass,
			Camera2D camera, boolean editingEnabled, String... entityPackages) {
		this.list = list;
		this.canvas = canvas;
		this.workingDir = workingDir;
		this.listeners = listeners == null ? Collections.emptySet() : listeners;
		this.settingsClass = settingsClass;
		this.camera = camera;
		this.mayEdit = editingEnabled;
		classes = findClasses(entityPackages);
		entity = new EditorEntity();
		editCondition = stepMode == STEP_ONLY_EDITOR ? e -> e == entity : e -> !(e instanceof Placeable2D);
		currentFile = initialMap;

		relay = editingEnabled ? new Relay(this) : null;
		list.beforeStep = () -> {
			if (list.steps(entity)) entity.runTasks();
		};

		open("");
		// An editable editor that starts on a map starts in play mode.
		if (editingEnabled && initialMap != null) fire(Flag.PLAY_MODE_STARTED);
		if (loadInitialMap) gotoMap(initialMap);
		if (editingEnabled && initialMap == null) {
			editing = true;
			list.editorCondition = editCondition;
			showFrame();
		}
	}

	// ----- the map

	/** Destroys the current map and loads the map file, which plays unless in edit mode. */
	public void gotoMap(File map) {
		clearMap();
		currentFile = map;
		String text = "";
		try {
			text = Files.readString(map.toPath(), StandardCharsets.UTF_8);
		} catch (IOException ex) {
			System.err.println("Editor2D: cannot read map " + map + ": " + ex);
		}
		open(text);
		if (!editing) startMap();
		refresh();
	}

	/** Writes the map, as it is while editing or as it was when play began, to file. */
	boolean save(File file) {
		try {
			Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
			Files.writeString(file.toPath(), editing ? MapFile.save(this) : snapshot, StandardCharsets.UTF_8);
			currentFile = file;
			refresh();
			return true;
		} catch (IOException ex) {
			System.err.println("Editor2D: cannot save map " + file + ": " + ex);
			return false;
		}
	}

	/** Replaces the map with an empty one. */
	void newMap() {
		clearMap();
		currentFile = null;
		open("");
		if (!editing) startMap();
		refresh();
	}

	private void open(String text) {
		MapFile.load(this, text);
		snapshot = text;
	}

	private void clearMap() {
		fire(Flag.DESTROYING_CURRENT_MAP_STATE);
		selected = null;
		drag = NONE;
		for (EntityBase e : list)
			if (!e.permanent && (entities.containsKey(e) || e instanceof Ephemeral)) e.destroy();
		entities.clear();
	}

	private void startMap() {
		for (EntityBase e : new ArrayList<>(entities.keySet()))
			if (e instanceof Startable2D s && !e.isDestroyed()) s.start();
		fire(Flag.MAP_STARTED);
	}

	/** Switches between edit and play mode. */
	void toggle() {
		if (editing) {
			snapshot = MapFile.save(this);
			editing = false;
			list.editorCondition = null;
			selected = null;
			drag = NONE;
			fire(Flag.PLAY_MODE_STARTED);
			startMap();
		} else {
			clearMap();
			editing = true;
			list.editorCondition = editCondition;
			MapFile.load(this, snapshot);
			fire(Flag.EDIT_MODE_STARTED);
			showFrame();
		}
		refresh();
	}

	/** Makes a map entity at (x, y); the InstanceList and first V2D arguments are filled in. */
	EntityBase create(Constructor<?> ctor, Object[] template, double x, double y) throws ReflectiveOperationException {
		Class<?>[] types = ctor.getParameterTypes();
		boolean[] auto = MapFile.auto(types);
		Object[] args = template.clone();
		for (int i = 0; i < args.length; i++)
			if (auto[i]) args[i] = types[i] == V2D.class ? new V2D(x, y) : list;
		EntityBase e = (EntityBase) ctor.newInstance(args);
		for (int i = 0; i < args.length; i++)
			if (auto[i]) args[i] = null;
		entities.put(e, new Spawn(ctor, args));
		if (e instanceof Placeable2D p) p.setLocation(x, y, false);
		return e;
	}

	AdditionalSettings newSettings() {
		try {
			return settingsClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}

	void setRoomSettings(AdditionalSettings s) {
		settings = s;
		s.initialize(this);
	}

	public AdditionalSettings getRoomSettings() {
		return settings;
	}

	private void fire(Flag flag) {
		for (EditorListener l : listeners)
			l.stateChanged(this, flag);
	}

	// ----- state

	public boolean isEditingEnabled() {
		return editing;
	}

	public boolean isSelected(EntityBase e) {
		return e == selected;
	}

	EntityBase getSelected() {
		return selected;
	}

	File getCurrentFile() {
		return currentFile;
	}

	/** The editor window, or null before edit mode was first entered. */
	public JFrame getFrame() {
		return frame;
	}

	/** Runs r on the game thread, then shows the outcome in the window. */
	void apply(Runnable r) {
		tasks.add(() -> {
			r.run();
			refresh();
		});
	}

	private void refresh() {
		EditorFrame f = frame;
		if (f != null) SwingUtilities.invokeLater(f::refresh);
	}

	private void showFrame() {
		if (mayEdit) SwingUtilities.invokeLater(() -> {
			if (entity.isDestroyed()) return;
			if (frame == null) {
				frame = new EditorFrame(this);
				// Beside the game window, so neither hides the other, but kept on the screen: over
				// the game window's right side when that window leaves no room beside it.
				Window w = windowOf(canvas);
				if (w != null) {
					Rectangle s = w.getGraphicsConfiguration().getBounds();
					frame.setLocation(Math.max(s.x, Math.min(w.getX() + w.getWidth(), s.x + s.width - frame.getWidth())), w.getY());
				}
			}
			frame.refresh();
			frame.setVisible(true);
		});
	}

	// ----- input, on the game thread

	private V2D toWorld(MouseEvent e) {
		Rectangle r = camera.fixedAspect
				? Calc.computeLetterbox(canvas.getWidth(), canvas.getHeight(), camera.size.x() / camera.size.y())
				: new Rectangle(canvas.getWidth(), canvas.getHeight());
		pixel = camera.size.x() / Math.max(1, r.width);
		return camera.pos.clone().add((e.getX() - r.x) * pixel, (e.getY() - r.y) * camera.size.y() / Math.max(1, r.height));
	}

	private static Window windowOf(Component c) {
		return c instanceof Window w ? w : SwingUtilities.getWindowAncestor(c);
	}

	private void key(int code) {
		if (code == KeyEvent.VK_F2 && mayEdit) toggle();
		else if (code == KeyEvent.VK_DELETE && editing && selected != null) {
			for (Field f : MapFile.fields(selected.getClass(), LinkSet.class))
				((LinkSet<?, ?>) MapFile.value(f, selected)).clear();
			entities.remove(selected);
			selected.destroy();
			selected = null;
			refresh();
		}
	}

	private void press(MouseEvent e) {
		if (!editing || drag != NONE) return;
		V2D p = toWorld(e);
		EntityBase hit = entityAt(p);
		dragStart = p;
		dragEnd = p;
		if (e.getButton() == MouseEvent.BUTTON2) drag = PAN;
		else if (e.getButton() == MouseEvent.BUTTON3) {
			dragged = hit;
			if (hit != null) drag = LINK;
		} else if (e.getButton() == MouseEvent.BUTTON1) {
			Spawn b = brush;
			if (hit == null && b != null) try {
				hit = create(b.ctor, b.args, p.x(), p.y());
			} catch (ReflectiveOperationException | RuntimeException ex) {
				System.err.println("Editor2D: cannot make " + b.ctor.getDeclaringClass().getName() + ": "
						+ (ex.getCause() == null ? ex : ex.getCause()));
				Toolkit.getDefaultToolkit().beep();
			}
			selected = hit;
			refresh();
			if (!(hit instanceof Placeable2D pl)) return;
			dragged = hit;
			dragOffset = new V2D(pl.getX() - p.x(), pl.getY() - p.y());
			if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0 && hit instanceof Rotateable2D r) {
				drag = ROTATE;
				startAngle = r.getAngle();
			} else if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0 && hit instanceof Scaleable2D s) {
				drag = SCALE;
				startXScale = s.getXScale();
				startYScale = s.getYScale();
			} else drag = MOVE;
		}
	}

	private void drag(MouseEvent e, boolean done) {
		if (drag == NONE) return;
		V2D p = toWorld(e);
		dragEnd = p;
		if (drag == PAN) {
			camera.pos.add(dragStart.x() - p.x(), dragStart.y() - p.y());
		} else if (drag == LINK) {
			EntityBase to = entityAt(p);
			if (done && to != null && to != dragged) toggleLink(dragged, to);
		} else if (!dragged.isDestroyed()) {
			Placeable2D pl = (Placeable2D) dragged;
			double cx = dragStart.x() + dragOffset.x(), cy = dragStart.y() + dragOffset.y();
			if (drag == MOVE) pl.setLocation(p.x() + dragOffset.x(), p.y() + dragOffset.y(), !done);
			else if (drag == ROTATE) ((Rotateable2D) dragged).setAngle(startAngle
					+ (float) (Math.atan2(cy - p.y(), p.x() - cx) - Math.atan2(cy - dragStart.y(), dragStart.x() - cx)), !done);
			else {
				double d0 = Calc.dist(cx, cy, dragStart.x(), dragStart.y());
				float f = d0 < pixel ? 1 : (float) (Calc.dist(cx, cy, p.x(), p.y()) / d0);
				((Scaleable2D) dragged).setScale(startXScale * f, startYScale * f, !done);
			}
		}
		if (done) {
			drag = NONE;
			refresh();
		}
	}

	/** The front-most map entity under p: a Touchable2D says so itself, others count within 6 pixels. */
	EntityBase entityAt(V2D p) {
		EntityBase[] all = list.toArray();
		for (int i = all.length - 1; i >= 0; i--) {
			EntityBase e = all[i];
			if (!entities.containsKey(e)) continue;
			if (e instanceof Touchable2D t ? t.touches(p.x(), p.y())
					: e instanceof Placeable2D pl && Calc.dist(pl.getX(), pl.getY(), p.x(), p.y()) <= 6 * pixel)
				return e;
		}
		return null;
	}

	/**
	 * Unlinks from's Output fields from to if any is linked to it; otherwise links to to's matching
	 * Input from the chosen Output field, or else the first Output field that fits.
	 */
	void toggleLink(EntityBase from, EntityBase to) {
		ArrayList<LinkSet<?, ?>[]> fits = new ArrayList<>();
		for (Field f : MapFile.fields(from.getClass(), LinkSet.class)) {
			Output out = f.getAnnotation(Output.class);
			if (out == null) continue;
			LinkSet<?, ?> a = (LinkSet<?, ?>) MapFile.value(f, from);
			for (Field g : MapFile.fields(to.getClass(), LinkSet.class)) {
				Input in = g.getAnnotation(Input.class);
				LinkSet<?, ?> b = (LinkSet<?, ?>) MapFile.value(g, to);
				if (in == null || in.value() != out.value() || !a.accepts(b)) continue;
				if (a.isLinkedTo(b)) {
					a.unlink(b);
					return;
				}
				if (f.getName().equals(linkField)) fits.add(0, new LinkSet<?, ?>[] { a, b });
				else fits.add(new LinkSet<?, ?>[] { a, b });
				break;
			}
		}
		if (fits.isEmpty()) Toolkit.getDefaultToolkit().beep();
		else fits.get(0)[0].link(fits.get(0)[1]);
	}

	// ----- drawing

	private void renderOverlay() {
		if (!(EGL.getEGL(GLContext.getCurrentGL()) instanceof EGL3 egl)) return;
		ImmediateModeWrapper<GL3> im = egl.immediateMode();
		egl.disableTexture();
		double r = 4 * pixel;
		for (EntityBase e : entities.keySet()) {
			if (e.isDestroyed() || !(e instanceof Placeable2D p)) continue;
			for (Field f : MapFile.fields(e.getClass(), LinkSet.class)) {
				if (!f.isAnnotationPresent(Output.class)) continue;
				Colored c = f.getAnnotation(Colored.class);
				egl.setColor(c == null ? ColorF.CYAN : new ColorF(Integer.parseInt(c.value(), 16), false));
				im.glBegin(false, GL3.GL_LINES, 2, false, 0, 0);
				for (Link<?, ?> end : (LinkSet<?, ?>) MapFile.value(f, e))
					if (end.getOwner() instanceof Placeable2D q) {
						im.glVertex2d(p.getX(), p.getY());
						im.glVertex2d(q.getX(), q.getY());
						// A short tick at the far end shows the direction.
						double dx = q.getX() - p.getX(), dy = q.getY() - p.getY(), d = Math.max(Calc.dist(0, 0, dx, dy), 1e-9);
						im.glVertex2d(q.getX() - dx * r * 4 / d - dy * r * 2 / d, q.getY() - dy * r * 4 / d + dx * r * 2 / d);
						im.glVertex2d(q.getX() - dx * r * 4 / d + dy * r * 2 / d, q.getY() - dy * r * 4 / d - dx * r * 2 / d);
					}
				im.glEnd();
			}
			egl.setColor(e == selected ? ColorF.YELLOW : ColorF.WHITE);
			double s = e == selected ? 2 * r : r;
			im.glBegin(false, GL3.GL_LINE_LOOP, 2, false, 0, 0);
			im.glVertex2d(p.getX() - s, p.getY() - s);
			im.glVertex2d(p.getX() + s, p.getY() - s);
			im.glVertex2d(p.getX() + s, p.getY() + s);
			im.glVertex2d(p.getX() - s, p.getY() + s);
			im.glEnd();
		}
		if (drag == LINK && dragged instanceof Placeable2D p) {
			egl.setColor(ColorF.YELLOW);
			im.glBegin(false, GL3.GL_LINES, 2, false, 0, 0);
			im.glVertex2d(p.getX(), p.getY());
			im.glVertex2d(dragEnd.x(), dragEnd.y());
			im.glEnd();
		}
		egl.setColor(ColorF.WHITE);
	}

	/** Does the queued work before each step it takes part in, and draws the map's marks over it. */
	private class EditorEntity extends EntityBase implements Disposable {

		EditorEntity() {
			super(Editor2D.this.list, Integer.MIN_VALUE + 1);
		}

		/** Runs before the list takes the entities of a step (InstanceList.beforeStep). */
		void runTasks() {
			for (Runnable r; (r = tasks.poll()) != null;)
				try {
					r.run();
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				}
		}

		@Override
		public void beginStep() {}

		@Override
		public void step() {}

		@Override
		public void endStep() {}

		@Override
		public void render() {
			if (editing) renderOverlay();
		}

		@Override
		public void destroy() {
			super.destroy();
			dispose(true);
		}

		/** Ends the editor, as its world is left: it leaves the canvas and closes its window. */
		@Override
		public void dispose(boolean isGLThread) {
			list.beforeStep = null;
			if (relay != null) relay.remove();
			SwingUtilities.invokeLater(() -> {
				if (frame != null) frame.dispose();
			});
		}

	}

	/**
	 * Hands the canvas's mouse and the keys typed on its window to the editor as tasks. It holds the
	 * editor weakly, so a world left without destroying its editor can still be collected.
	 */
	private static final class Relay extends MouseAdapter implements AWTEventListener {

		private final WeakReference<Editor2D> ref;
		private final Component canvas;

		Relay(Editor2D ed) {
			ref = new WeakReference<>(ed);
			canvas = ed.canvas;
			canvas.addMouseListener(this);
			canvas.addMouseMotionListener(this);
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK);
		}

		void remove() {
			canvas.removeMouseListener(this);
			canvas.removeMouseMotionListener(this);
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		}

		private void send(Consumer<Editor2D> task) {
			Editor2D ed = ref.get();
			if (ed == null) remove();
			else ed.tasks.add(() -> task.accept(ed));
		}

		@Override
		public void mousePressed(MouseEvent e) {
			send(ed -> ed.press(e));
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			send(ed -> ed.drag(e, false));
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			send(ed -> ed.drag(e, true));
		}

		/** Only keys typed on the canvas's window: the editor window has text fields. */
		@Override
		public void eventDispatched(AWTEvent e) {
			if (e.getID() == KeyEvent.KEY_PRESSED && windowOf(canvas) != null
					&& windowOf((Component) e.getSource()) == windowOf(canvas))
				send(ed -> ed.key(((KeyEvent) e).getKeyCode()));
		}

	}

	// ----- entity classes

	/** The placeable classes named, or found in the packages named, sorted by name. */
	private static List<Class<?>> findClasses(String... names) {
		TreeSet<String> found = new TreeSet<>();
		ClassLoader loader = Editor2D.class.getClassLoader();
		for (String name : names) {
			try {
				Class.forName(name, false, loader);
				found.add(name);
				continue;
			} catch (ClassNotFoundException | LinkageError ex) {
				// Not a class: a package.
			}
			String path = name.replace('.', '/');
			try {
				for (Enumeration<URL> urls = loader.getResources(path); urls.hasMoreElements();) {
					URL url = urls.nextElement();
					if (url.getProtocol().equals("jar")) {
						for (Enumeration<JarEntry> en = ((JarURLConnection) url.openConnection()).getJarFile().entries(); en
								.hasMoreElements();) {
							String n = en.nextElement().getName();
							if (n.startsWith(path + "/") && n.endsWith(".class"))
								found.add(n.substring(0, n.length() - 6).replace('/', '.'));
						}
					} else try (Stream<Path> files = Files.walk(Path.of(url.toURI()))) {
						Path root = Path.of(url.toURI());
						files.filter(f -> f.toString().endsWith(".class")).forEach(f -> {
							String n = root.relativize(f).toString().replace(File.separatorChar, '.');
							found.add(name + "." + n.substring(0, n.length() - 6));
						});
					}
				}
			} catch (Exception ex) {
				System.err.println("Editor2D: cannot list package " + name + ": " + ex);
			}
		}
		ArrayList<Class<?>> out = new ArrayList<>();
		for (String n : found)
			try {
				Class<?> c = Class.forName(n, false, loader);
				if (EntityBase.class.isAssignableFrom(c) && Placeable2D.class.isAssignableFrom(c)
						&& !Ephemeral.class.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers())
						&& !Modifier.isAbstract(c.getModifiers()) && (c.getEnclosingClass() == null || Modifier.isStatic(c.getModifiers()))
						&& constructorOf(c) != null)
					out.add(c);
			} catch (ClassNotFoundException | LinkageError ex) {
				// A class that cannot be loaded is not offered.
			}
		return out;
	}

	/** The public constructor with the most parameters that the editor can fill, or null. */
	static Constructor<?> constructorOf(Class<?> c) {
		Constructor<?> best = null;
		for (Constructor<?> k : c.getConstructors()) {
			boolean ok = true;
			boolean[] auto = MapFile.auto(k.getParameterTypes());
			for (int i = 0; i < auto.length; i++)
				ok &= auto[i] || EditorFrame.editable(k.getParameterTypes()[i]);
			if (ok && (best == null || k.getParameterCount() > best.getParameterCount())) best = k;
		}
		return best;
	}

}
