/*
 * Builds the editor window and turns user input into work for Editor2D: map buttons and field
 * edits reach the editor through ed.apply or the ed.tasks queue, never by changing the map from
 * here. refresh redraws the entity tab from the selected entity and swaps the settings tabs only
 * when the room settings object itself changes. valueEditor and addProperties are static so
 * settings panels can build the same rows; each row reports new values through a commit callback.
 * Picking a class opens a dialog for its constructor arguments and stores the result as ed.brush.
 */
package owg.util.editor2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

import owg.util.data.property.Property;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.SP;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.opengl.ColorF;

/**
 * The editor's window: map buttons, the classes to place, the selected entity's fields and the
 * room settings. It runs on the event dispatch thread; changes to the map go to the game thread
 * through Editor2D.apply.
 */
final class EditorFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final Editor2D ed;
	private final JTabbedPane tabs = new JTabbedPane();
	private final JPanel entityPanel = new JPanel(new BorderLayout());
	private final JButton play = new JButton("Play");
	private final JList<String> classList;
	/**
	 * The settings object whose tabs are showing; refresh compares by identity, so tabs are
	 * rebuilt only when a different object is installed.
	 */
	private AdditionalSettings shownSettings;

	EditorFrame(Editor2D ed) {
		super("Editor2D");
		this.ed = ed;
		JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		bar.add(button("New", e -> ed.apply(ed::newMap)));
		bar.add(button("Open...", e -> {
			File f = choose(false);
			if (f != null) ed.apply(() -> ed.gotoMap(f));
		}));
		bar.add(button("Save", e -> save(ed.getCurrentFile())));
		bar.add(button("Save As...", e -> save(null)));
		// The button label follows the mode only when refresh next reads isEditingEnabled.
		play.addActionListener(e -> ed.tasks.add(ed::toggle));
		bar.add(play);

		// Slot 0 holds the "(select)" entry, so list index i maps to ed.classes.get(i - 1); with
		// three classes, index 2 is class 1, an offset chooseClass repeats.
		String[] names = new String[ed.classes.size() + 1];
		names[0] = "(select)";
		for (int i = 1; i < names.length; i++)
			names[i] = ed.classes.get(i - 1).getName();
		classList = new JList<>(names);
		classList.setSelectedIndex(0);
		classList.addListSelectionListener(e -> {
			// Waiting until the selection stops adjusting keeps the argument dialog from opening
			// more than once during a drag.
			if (!e.getValueIsAdjusting()) chooseClass(classList.getSelectedIndex());
		});

		tabs.addTab("Entity", new JScrollPane(entityPanel));
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(classList), BorderLayout.WEST);
		add(tabs, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(720, 480);
	}

	/** Shows the editor's current state. */
	void refresh() {
		File file = ed.getCurrentFile();
		setTitle("Editor2D - " + (file == null ? "new map" : file.getName()) + (ed.isEditingEnabled() ? "" : " (playing)"));
		play.setText(ed.isEditingEnabled() ? "Play" : "Edit");
		// Rows are rebuilt from scratch each time; revalidate and repaint are needed after
		// removeAll for the panel to lay out and show the new rows.
		entityPanel.removeAll();
		EntityBase e = ed.getSelected();
		if (e != null) entityPanel.add(entityRows(e), BorderLayout.NORTH);
		entityPanel.revalidate();
		entityPanel.repaint();
		if (ed.getRoomSettings() != shownSettings) {
			shownSettings = ed.getRoomSettings();
			// Tab 0 is the Entity tab and stays; every later tab belonged to the previous
			// settings.
			while (tabs.getTabCount() > 1)
				tabs.removeTabAt(1);
			for (JPanel p : shownSettings.getUIs(ed))
				tabs.addTab(p.getName(), p);
		}
	}

	private JPanel entityRows(EntityBase e) {
		JPanel p = new JPanel(new GridLayout(0, 2, 4, 2));
		row(p, "class", new JLabel(e.getClass().getSimpleName()));
		if (e instanceof Placeable2D pl) {
			row(p, "name", valueEditor(ed, String.class, null, pl.getName(), v -> ed.apply(() -> pl.setName((String) v))));
			// The other coordinate is read inside the applied task, so it is the value current
			// when the task runs, not when the row was built.
			row(p, "x", valueEditor(ed, double.class, null, pl.getX(),
					v -> ed.apply(() -> pl.setLocation((Double) v, pl.getY(), false))));
			row(p, "y", valueEditor(ed, double.class, null, pl.getY(),
					v -> ed.apply(() -> pl.setLocation(pl.getX(), (Double) v, false))));
		}
		if (e instanceof Rotateable2D r)
			row(p, "angle", valueEditor(ed, float.class, null, r.getAngle(), v -> ed.apply(() -> r.setAngle((Float) v, false))));
		if (e instanceof Scaleable2D s) {
			row(p, "x scale", valueEditor(ed, float.class, null, s.getXScale(),
					v -> ed.apply(() -> s.setScale((Float) v, s.getYScale(), false))));
			row(p, "y scale", valueEditor(ed, float.class, null, s.getYScale(),
					v -> ed.apply(() -> s.setScale(s.getXScale(), (Float) v, false))));
		}
		addProperties(ed, p, e);
		ArrayList<String> outputs = new ArrayList<>();
		// Only LinkSet fields marked Output become choices for right-drag linking.
		for (Field f : MapFile.fields(e.getClass(), LinkSet.class))
			if (f.isAnnotationPresent(Output.class)) outputs.add(f.getName());
		if (outputs.size() > 1) {
			JComboBox<String> c = new JComboBox<>(outputs.toArray(new String[0]));
			// Keeps the earlier choice when this entity has that field, otherwise the first, then
			// writes it back so ed.linkField names an output of the shown entity.
			c.setSelectedItem(outputs.contains(ed.linkField) ? ed.linkField : outputs.get(0));
			ed.linkField = (String) c.getSelectedItem();
			c.addActionListener(a -> ed.linkField = (String) c.getSelectedItem());
			row(p, "right drag links", c);
		}
		return p;
	}

	/** Adds a row for each Property field of owner. */
	static void addProperties(Editor2D ed, JPanel p, Object owner) {
		for (Field f : MapFile.fields(owner.getClass(), Property.class)) {
			Property<?> prop = (Property<?>) MapFile.value(f, owner);
			// Passing the field as where lets an SP.FileList annotation on it turn the row into a
			// file list.
			row(p, f.getName(), valueEditor(ed, prop.getType(), f, prop.get(), v -> ed.apply(() -> MapFile.put(prop, v))));
		}
	}

	private static void row(JPanel p, String label, Component c) {
		p.add(new JLabel(label));
		p.add(c);
	}

	private static JButton button(String text, ActionListener a) {
		JButton b = new JButton(text);
		b.addActionListener(a);
		return b;
	}

	/** Whether valueEditor can edit values of type t. */
	static boolean editable(Class<?> t) {
		// Wrapping maps primitives to their boxes, e.g. int to Integer; because && binds tighter
		// than ||, the java.lang test applies only to the Number case, so BigDecimal is refused.
		Class<?> w = MethodType.methodType(t).wrap().returnType();
		return w == String.class || w == Boolean.class || w == Character.class || Number.class.isAssignableFrom(w)
				&& w.getPackageName().equals("java.lang") || t.isEnum() || t == ColorF.class;
	}

	/**
	 * A component that shows value and hands each new value the user gives to commit: a check box,
	 * a list of enum constants or of files (SP.FileList on where), a colour button or a text field
	 * that takes its text on Enter or when left. Other types are only shown.
	 */
	static JComponent valueEditor(Editor2D ed, Class<?> t, AnnotatedElement where, Object value, Consumer<Object> commit) {
		SP.FileList files = where == null ? null : where.getAnnotation(SP.FileList.class);
		if (!editable(t)) return new JLabel(String.valueOf(value));
		if (MethodType.methodType(t).wrap().returnType() == Boolean.class) {
			// A null value shows unchecked.
			JCheckBox b = new JCheckBox("", Boolean.TRUE.equals(value));
			b.addActionListener(e -> commit.accept(b.isSelected()));
			return b;
		}
		if (t == ColorF.class) {
			JButton b = new JButton(" ");
			// With a null value the button keeps its default background, which also seeds the
			// chooser.
			if (value != null) b.setBackground(new Color(((ColorF) value).getARGB(), true));
			b.addActionListener(e -> {
				Color c = JColorChooser.showDialog(b, "Color", b.getBackground());
				if (c != null) {
					b.setBackground(c);
					commit.accept(new ColorF(c.getRGB(), true));
				}
			});
			return b;
		}
		// File lists stay editable so a name not in the folder can be typed; enum lists allow only
		// their constants.
		if (t.isEnum() || (files != null && t == String.class)) {
			JComboBox<Object> c = new JComboBox<>(t.isEnum() ? t.getEnumConstants() : fileChoices(ed, files, where));
			c.setEditable(!t.isEnum());
			c.setSelectedItem(value);
			c.addActionListener(e -> commit.accept(c.getSelectedItem()));
			return c;
		}
		String shown = value == null ? "" : MapFile.text(value);
		JTextField f = new JTextField(shown, 12);
		Runnable take = () -> {
			try {
				// Unparseable text beeps and skips commit, leaving the bad text in the field.
				commit.accept(MapFile.parse(t, f.getText()));
			} catch (RuntimeException ex) {
				Toolkit.getDefaultToolkit().beep();
			}
		};
		f.addActionListener(e -> take.run());
		f.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Compared with the text the field started with, so tabbing through an untouched
				// field commits nothing.
				if (!f.getText().equals(shown)) take.run();
			}
		});
		return f;
	}

	/** The files of the list's folder beside the working directory that pass SP.Filter, processed. */
	@SuppressWarnings("unchecked")
	private static Object[] fileChoices(Editor2D ed, SP.FileList files, AnnotatedElement where) {
		// The folder sits beside the working directory, not inside it; list gives null when it is
		// not a readable directory.
		String[] names = new File(ed.workingDir.getAbsoluteFile().getParentFile(), files.folder()).list();
		if (names == null) return new Object[0];
		Arrays.sort(names);
		SP.Filter filter = where.getAnnotation(SP.Filter.class);
		Function<String, String> proc = Function.identity();
		try {
			// A processor that is not a Function is ignored, and one that cannot be built is
			// reported; both leave the identity.
			Object o = files.stringProcessor().getDeclaredConstructor().newInstance();
			if (o instanceof Function) proc = (Function<String, String>) o;
		} catch (ReflectiveOperationException ex) {
			System.err.println("Editor2D: no string processor " + files.stringProcessor().getName() + ": " + ex);
		}
		ArrayList<Object> out = new ArrayList<>();
		for (String n : names)
			if (filter == null || n.matches(filter.value())) out.add(proc.apply(n));
		return out.toArray();
	}

	/** Asks for the constructor arguments of the chosen class, which the next clicks place. */
	private void chooseClass(int index) {
		// Index 0 is "(select)" and -1 is no selection; both clear the brush.
		if (index <= 0) {
			ed.brush = null;
			return;
		}
		Class<?> c = ed.classes.get(index - 1);
		Constructor<?> k = Editor2D.constructorOf(c);
		Class<?>[] types = k.getParameterTypes();
		// Auto parameters get no row and stay null in args.
		boolean[] auto = MapFile.auto(types);
		Object[] args = new Object[types.length];
		JPanel p = new JPanel(new GridLayout(0, 2, 4, 2));
		for (int i = 0; i < types.length; i++) {
			if (auto[i]) continue;
			Class<?> w = MethodType.methodType(types[i]).wrap().returnType();
			// Starting values: false, 1 for float and double, 0 for other numbers via parse, a
			// space, the first enum constant, white, or an empty string.
			args[i] = w == Boolean.class ? false : w == Float.class ? 1f : w == Double.class ? 1.0
					: Number.class.isAssignableFrom(w) ? MapFile.parse(w, "0") : w == Character.class ? ' '
							: types[i].isEnum() ? types[i].getEnumConstants()[0] : w == ColorF.class ? ColorF.WHITE : "";
			// The loop index is copied because the lambda needs an effectively final variable.
			int j = i;
			row(p, k.getParameters()[i].getName() + " : " + types[i].getSimpleName(),
					valueEditor(ed, types[i], k.getParameters()[i], args[i], v -> args[j] = v));
		}
		// With no rows there is no dialog; cancelling resets the list to 0, whose listener then
		// clears the brush.
		if (p.getComponentCount() > 0 && JOptionPane.showConfirmDialog(this, p, c.getSimpleName(),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			classList.setSelectedIndex(0);
			return;
		}
		// The Spawn keeps this args array, holding the dialog's last values.
		ed.brush = new Editor2D.Spawn(k, args);
	}

	private File choose(boolean save) {
		// Creating the directory first lets the chooser open inside it.
		ed.workingDir.mkdirs();
		JFileChooser c = new JFileChooser(ed.workingDir);
		c.setFileFilter(new FileNameExtensionFilter("Maps (.dat)", "dat"));
		if ((save ? c.showSaveDialog(this) : c.showOpenDialog(this)) != JFileChooser.APPROVE_OPTION) return null;
		File f = c.getSelectedFile();
		// Only a name with no dot gains ".dat" on save, e.g. "level1" becomes "level1.dat" while
		// "level.v2" is kept.
		return save && !f.getName().contains(".") ? new File(f.getPath() + ".dat") : f;
	}

	private void save(File file) {
		// A null file, as with Save As or an unsaved new map, asks for one first.
		File f = file == null ? choose(true) : file;
		// The chooser runs here; only the write itself is queued for the editor.
		if (f != null) ed.tasks.add(() -> ed.save(f));
	}

}
