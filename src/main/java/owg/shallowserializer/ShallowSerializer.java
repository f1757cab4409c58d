package owg.shallowserializer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Reads and writes the instance fields of a class as a text file, one "name = value" line per field,
 * with the field's comments above it as lines starting with '#'. Only the fields themselves are
 * written: each value is one line of text, made by a registered {@link ToString}, the built-in rules
 * (arrays element by element, enums by name) or its toString(), and read back by {@link TypeParser}.
 */
public class ShallowSerializer<T> {
	/** The null string of a new serializer. */
	public static final String DEFAULT_NULL_STRING = "null";

	/** Text written as a comment above the field. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Comment {
		String value();
	}

	/** On an enum field: writes a comment with this text followed by the enum's constants. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface PrintEnumConstants {
		String value() default "One of: ";
	}

	/** What the null string read into a field does. */
	public enum NullBehaviour {
		/** The field is set to null. */
		REPLACE_WITH_NULL,
		/** The field keeps the value the no-argument constructor gave it. */
		KEEP_DEFAULT_VALUE
	}

	/** Makes the text written for a value of a type. */
	public interface ToString<V> {
		String toString(V value);
	}

	private static final Map<Class<?>, ToString<?>> serializers = new HashMap<>();

	/** Values of exactly this type are written by the given serializer. */
	public static <V> void registerInternalSerializer(Class<V> type, ToString<V> serializer) {
		serializers.put(type, serializer);
	}

	private final Class<T> type;
	private final Map<String, Field> fields = new LinkedHashMap<>();
	private String nullString = DEFAULT_NULL_STRING;
	private NullBehaviour nullBehaviour = NullBehaviour.REPLACE_WITH_NULL;
	private Charset charset = StandardCharsets.UTF_8;

	/** A serializer for the non-static fields declared in the type, which needs a no-argument constructor. */
	public ShallowSerializer(Class<T> type) {
		this.type = type;
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				fields.put(f.getName(), f);
			}
		}
	}

	/** The text written for null, and read as null (as the null behaviour says). It is matched exactly. */
	public void setNullString(String nullString) {
		this.nullString = nullString;
	}

	public String getNullString() {
		return nullString;
	}

	public void setNullBehaviour(NullBehaviour nullBehaviour) {
		this.nullBehaviour = nullBehaviour;
	}

	/** The charset of the files read and written; UTF-8 by default. */
	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	public T read(String path) {
		return read(new File(path));
	}

	/**
	 * Returns a new object with the values in the file. A field missing from the file, or whose text
	 * does not parse, keeps its default; a missing file gives the defaults.
	 */
	public T read(File file) {
		T obj = newInstance();
		if (!file.exists())
			return obj;
		try {
			for (String line : Files.readAllLines(file.toPath(), charset)) {
				int eq = line.indexOf('=');
				if (eq < 0 || line.trim().startsWith("#"))
					continue;
				Field f = fields.get(line.substring(0, eq).trim());
				if (f != null)
					set(obj, f, line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return obj;
	}

	public void write(String path, T obj) {
		write(new File(path), obj);
	}

	/** Writes every field of the object to the file, making its folder if needed. */
	public void write(File file, T obj) {
		StringBuilder out = new StringBuilder();
		for (Field f : fields.values()) {
			Comment comment = f.getAnnotation(Comment.class);
			if (comment != null)
				out.append("# ").append(comment.value()).append('\n');
			PrintEnumConstants constants = f.getAnnotation(PrintEnumConstants.class);
			if (constants != null && f.getType().isEnum()) {
				StringJoiner names = new StringJoiner(", ", "# " + constants.value(), "\n");
				for (Object c : f.getType().getEnumConstants())
					names.add(((Enum<?>) c).name());
				out.append(names);
			}
			out.append(f.getName()).append(" = ").append(toText(f.getType(), get(f, obj))).append('\n');
		}
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			Files.writeString(file.toPath(), out, charset);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Returns a new object whose fields hold copies of the object's values, made through their text. */
	public T copy(T obj) {
		T copy = newInstance();
		for (Field f : fields.values()) {
			Object value = get(f, obj);
			if (value == null)
				set(copy, f, null);
			else
				set(copy, f, toText(f.getType(), value));
		}
		return copy;
	}

	/** Sets the field from the text; null text sets null. A value that fails to parse leaves the field as it is. */
	@SuppressWarnings("unchecked")
	private void set(T obj, Field f, String text) {
		try {
			if (text == null || (text.equals(nullString) && nullBehaviour == NullBehaviour.REPLACE_WITH_NULL))
				f.set(obj, null);
			else if (!text.equals(nullString))
				f.set(obj, TypeParser.parse((Class<Object>) f.getType(), text, f.get(obj)));
		} catch (RuntimeException e) {
			// Parsers throw IllegalArgumentException, or worse on text they do not expect: keep the default.
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private String toText(Class<?> type, Object value) {
		if (value == null)
			return nullString;
		ToString<Object> serializer = (ToString<Object>) serializers.get(type);
		if (serializer != null)
			return serializer.toString(value);
		if (type.isArray()) {
			StringJoiner items = new StringJoiner(", ", "[", "]");
			for (int i = 0; i < Array.getLength(value); i++)
				items.add(toText(type.getComponentType(), Array.get(value, i)));
			return items.toString();
		}
		if (value instanceof Enum)
			return ((Enum<?>) value).name();
		return value.toString();
	}

	private static Object get(Field f, Object obj) {
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private T newInstance() {
		try {
			Constructor<T> c = type.getDeclaredConstructor();
			c.setAccessible(true);
			return c.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
	}
}
