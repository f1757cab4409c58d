package owg.util.editor2d;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import owg.util.data.KryoInstance;
import owg.util.data.property.Property;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.entity.Rotateable2D;
import owg.util.editor2d.entity.Scaleable2D;
import owg.util.editor2d.linking.Link;
import owg.util.editor2d.linking.LinkSet;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * The text form of a map, one statement a line; blank lines and lines starting with # are skipped.
 * <pre>
 * set FIELD VALUE          a field of the room settings, or a Property field of the entity above
 * entity CLASS TYPE...     a new entity, made by the constructor with those parameter types;
 *                          entities are numbered from 0 in the order they appear
 * args VALUE...            its constructor arguments, less the InstanceList and the first V2D,
 *                          which get the editor's list and the entity's location
 * at X Y                   the location (Placeable2D)
 * angle A                  the angle in radians (Rotateable2D)
 * scale X Y                the scales (Scaleable2D)
 * name VALUE               the name (Placeable2D)
 * link FIELD N FIELD       links the entity's link field to that link field of entity number N
 * </pre>
 * A VALUE is null or a quoted text in which \", \\ and \n are escaped: a string itself, a number,
 * true or false, an enum constant's name, a ColorF as #AARRGGBB; any other object as kryo: and its
 * Kryo bytes in Base64.
 */
final class MapFile {

	private static final HashMap<String, Class<?>> PRIMITIVES = new HashMap<>();
	static {
		for (Class<?> c : new Class<?>[] { boolean.class, byte.class, short.class, char.class, int.class, long.class,
				float.class, double.class })
			PRIMITIVES.put(c.getName(), c);
	}

	private MapFile() {}

	static String save(Editor2D ed) {
		StringBuilder b = new StringBuilder("# Editor2D map\n");
		for (Field f : fields(ed.getRoomSettings().getClass(), Object.class)) {
			Object v = value(f, ed.getRoomSettings());
			if (v instanceof Property<?> p) v = p.get();
			else if (Modifier.isFinal(f.getModifiers())) continue;
			b.append("set ").append(f.getName()).append(' ').append(quote(v)).append('\n');
		}

		ArrayList<EntityBase> live = new ArrayList<>();
		for (EntityBase e : ed.entities.keySet())
			if (!e.isDestroyed()) live.add(e);
		for (EntityBase e : live) {
			Editor2D.Spawn s = ed.entities.get(e);
			Class<?>[] types = s.ctor.getParameterTypes();
			b.append("\nentity ").append(e.getClass().getName());
			for (Class<?> t : types)
				b.append(' ').append(t.getName());
			boolean[] auto = auto(types);
			StringBuilder args = new StringBuilder();
			for (int i = 0; i < types.length; i++)
				if (!auto[i]) args.append(' ').append(quote(s.args[i]));
			if (args.length() > 0) b.append("\nargs").append(args);
			if (e instanceof Placeable2D p) {
				b.append("\nat ").append(p.getX()).append(' ').append(p.getY());
				if (p.getName() != null) b.append("\nname ").append(quote(p.getName()));
			}
			if (e instanceof Rotateable2D r) b.append("\nangle ").append(r.getAngle());
			if (e instanceof Scaleable2D sc) b.append("\nscale ").append(sc.getXScale()).append(' ').append(sc.getYScale());
			for (Field f : fields(e.getClass(), Property.class))
				b.append("\nset ").append(f.getName()).append(' ').append(quote(((Property<?>) value(f, e)).get()));
			for (Field f : fields(e.getClass(), LinkSet.class)) {
				if (f.isAnnotationPresent(owg.util.editor2d.linking.Input.class)) continue;
				for (Link<?, ?> end : (LinkSet<?, ?>) value(f, e)) {
					int n = live.indexOf(end.getOwner());
					if (n >= 0) b.append("\nlink ").append(f.getName()).append(' ').append(n).append(' ')
							.append(fieldHolding(live.get(n), end).getName());
				}
			}
			b.append('\n');
		}
		return b.toString();
	}

	/** Makes the map's settings and entities in ed; an entity that fails is reported and left out. */
	static void load(Editor2D ed, String text) {
		ArrayList<ArrayList<String[]>> blocks = new ArrayList<>();
		blocks.add(new ArrayList<>());
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] t = tokens(line);
			if (t[0].equals("entity")) blocks.add(new ArrayList<>());
			blocks.get(blocks.size() - 1).add(t);
		}

		AdditionalSettings settings = ed.newSettings();
		for (String[] t : blocks.get(0))
			try {
				Field f = field(settings.getClass(), t[1]);
				if (f.getType() == Property.class) set((Property<?>) value(f, settings), t[2]);
				else f.set(settings, parse(f.getType(), t[2]));
			} catch (Exception ex) {
				System.err.println("Editor2D: room setting " + t[1] + " skipped: " + ex);
			}
		ed.setRoomSettings(settings);

		ArrayList<EntityBase> made = new ArrayList<>();
		for (List<String[]> block : blocks.subList(1, blocks.size()))
			try {
				made.add(make(ed, block));
			} catch (Exception ex) {
				System.err.println("Editor2D: " + String.join(" ", block.get(0)) + " skipped: " + ex);
				made.add(null);
			}
		for (int i = 0; i < made.size(); i++)
			for (String[] t : blocks.get(i + 1))
				if (t[0].equals("link") && made.get(i) != null)
					try {
						EntityBase to = made.get(Integer.parseInt(t[2]));
						if (to == null) continue;
						LinkSet<?, ?> a = (LinkSet<?, ?>) value(field(made.get(i).getClass(), t[1]), made.get(i));
						a.link((LinkSet<?, ?>) value(field(to.getClass(), t[3]), to));
					} catch (Exception ex) {
						System.err.println("Editor2D: " + String.join(" ", t) + " skipped: " + ex);
					}
	}

	private static EntityBase make(Editor2D ed, List<String[]> block) throws Exception {
		String[] head = block.get(0);
		Class<?>[] types = new Class<?>[head.length - 2];
		for (int i = 0; i < types.length; i++)
			types[i] = PRIMITIVES.containsKey(head[i + 2]) ? PRIMITIVES.get(head[i + 2]) : Class.forName(head[i + 2]);
		Constructor<?> ctor = Class.forName(head[1]).getConstructor(types);
		Object[] args = new Object[types.length];
		double x = 0, y = 0;
		for (String[] t : block)
			if (t[0].equals("args")) {
				boolean[] auto = auto(types);
				for (int i = 0, a = 1; i < types.length; i++)
					if (!auto[i]) args[i] = parse(types[i], t[a++]);
			} else if (t[0].equals("at")) {
				x = Double.parseDouble(t[1]);
				y = Double.parseDouble(t[2]);
			}
		EntityBase e = ed.create(ctor, args, x, y);
		for (String[] t : block)
			switch (t[0]) {
			case "name" -> ((Placeable2D) e).setName(t[1]);
			case "angle" -> ((Rotateable2D) e).setAngle(Float.parseFloat(t[1]), false);
			case "scale" -> ((Scaleable2D) e).setScale(Float.parseFloat(t[1]), Float.parseFloat(t[2]), false);
			case "set" -> set((Property<?>) value(field(e.getClass(), t[1]), e), t[2]);
			}
		return e;
	}

	/** Which parameters the editor fills itself: InstanceLists and the first V2D. */
	static boolean[] auto(Class<?>[] types) {
		boolean[] auto = new boolean[types.length];
		boolean pos = false;
		for (int i = 0; i < types.length; i++) {
			auto[i] = types[i] == InstanceList.class || (types[i] == V2D.class && !pos);
			pos |= types[i] == V2D.class;
		}
		return auto;
	}

	/** The instance fields of c and its superclasses whose type is a kind of type, made accessible. */
	static List<Field> fields(Class<?> c, Class<?> type) {
		ArrayList<Field> out = new ArrayList<>();
		for (; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()
						&& type.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					out.add(f);
				}
		return out;
	}

	static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (Field f : fields(c, Object.class))
			if (f.getName().equals(name)) return f;
		throw new NoSuchFieldException(c.getName() + "." + name);
	}

	static Object value(Field f, Object o) {
		try {
			return f.get(o);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static Field fieldHolding(EntityBase e, Object end) {
		for (Field f : fields(e.getClass(), LinkSet.class))
			if (value(f, e) == end) return f;
		throw new IllegalStateException("no field of " + e + " holds " + end);
	}

	static void set(Property<?> p, String text) {
		put(p, parse(p.getType(), text));
	}

	static <T> void put(Property<T> p, Object v) {
		p.set(p.cast(v));
	}

	/** The plain text of a value: see the class comment. */
	static String text(Object v) {
		if (v instanceof Enum<?> e) return e.name();
		if (v instanceof ColorF c) return String.format("#%08X", c.getARGB());
		if (v instanceof String || v instanceof Boolean || v instanceof Number || v instanceof Character)
			return v.toString();
		Output out = new Output(64, -1);
		KryoInstance.kryo(null).writeObject(out, v);
		return "kryo:" + Base64.getEncoder().encodeToString(out.toBytes());
	}

	/** Reads a value of type t from its plain text; null stays null. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object parse(Class<?> t, String s) {
		if (s == null) return null;
		t = MethodType.methodType(t).wrap().returnType();
		if (t == String.class) return s;
		if (t == Boolean.class) {
			if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException("not a boolean: " + s);
			return s.equals("true");
		}
		if (t == Character.class) {
			if (s.length() != 1) throw new IllegalArgumentException("not one character: " + s);
			return s.charAt(0);
		}
		if (Number.class.isAssignableFrom(t)) try {
			return t.getMethod("valueOf", String.class).invoke(null, s.trim());
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException(s, ex.getCause());
		}
		if (t.isEnum()) return Enum.valueOf((Class) t, s);
		if (t == ColorF.class) return new ColorF((int) Long.parseLong(s.substring(1), 16), true);
		if (s.startsWith("kryo:"))
			return KryoInstance.kryo(null).readObject(new Input(Base64.getDecoder().decode(s.substring(5))), t);
		throw new IllegalArgumentException("cannot read a " + t.getSimpleName() + " from " + s);
	}

	static String quote(Object v) {
		if (v == null) return "null";
		return '"' + text(v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
	}

	/** Splits a line at spaces outside quotes; a quoted token loses its quotes and escapes, an unquoted null becomes null. */
	static String[] tokens(String line) {
		ArrayList<String> out = new ArrayList<>();
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == ' ') continue;
			StringBuilder t = new StringBuilder();
			if (c == '"') {
				for (i++; i < line.length() && line.charAt(i) != '"'; i++) {
					char d = line.charAt(i);
					if (d == '\\' && i + 1 < line.length()) d = line.charAt(++i) == 'n' ? '\n' : line.charAt(i);
					t.append(d);
				}
				out.add(t.toString());
			} else {
				for (; i < line.length() && line.charAt(i) != ' '; i++)
					t.append(line.charAt(i));
				out.add(t.toString().equals("null") ? null : t.toString());
			}
		}
		return out.toArray(new String[out.size()]);
	}

}
