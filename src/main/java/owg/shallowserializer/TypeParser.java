package owg.shallowserializer;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns text into a value of a type: by the parser registered for the type (String, the primitives
 * and their wrappers are built in), else by name for an enum, else element by element for an array
 * written as "[a, b, c]", else by the type's public constructor taking one String.
 */
public class TypeParser {
	/** Reads a value of the type from the text, def being the current value; throws on text it cannot read. */
	public interface Parser<T> {
		T parse(Class<T> type, String text, T def) throws IllegalArgumentException;
	}

	private static final Map<Class<?>, Parser<?>> parsers = new HashMap<>();
	static {
		builtIn(s -> s, String.class);
		builtIn(TypeParser::parseBoolean, boolean.class, Boolean.class);
		builtIn(Byte::parseByte, byte.class, Byte.class);
		builtIn(Short::parseShort, short.class, Short.class);
		builtIn(Integer::parseInt, int.class, Integer.class);
		builtIn(Long::parseLong, long.class, Long.class);
		builtIn(Float::parseFloat, float.class, Float.class);
		builtIn(Double::parseDouble, double.class, Double.class);
		builtIn(TypeParser::parseChar, char.class, Character.class);
	}

	/** Text for exactly this type is read by the given parser. */
	public static <T> void registerParser(Class<T> type, Parser<T> parser) {
		parsers.put(type, parser);
	}

	private static void builtIn(Function<String, ?> parse, Class<?>... types) {
		for (Class<?> type : types)
			parsers.put(type, (t, text, def) -> parse.apply(text));
	}

	/** Throws IllegalArgumentException if the text does not make a value of the type. */
	@SuppressWarnings("unchecked")
	static <T> T parse(Class<T> type, String text, T def) {
		Parser<T> parser = (Parser<T>) parsers.get(type);
		if (parser != null)
			return parser.parse(type, text, def);
		if (type.isEnum()) {
			for (T c : type.getEnumConstants())
				if (((Enum<?>) c).name().equals(text))
					return c;
			throw new IllegalArgumentException("No constant " + text + " in " + type.getName());
		}
		if (type.isArray())
			return (T) parseArray(type.getComponentType(), text);
		try {
			return type.getConstructor(String.class).newInstance(text);
		} catch (InvocationTargetException e) {
			throw new IllegalArgumentException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No parser for " + type.getName(), e);
		}
	}

	private static Object parseArray(Class<?> component, String text) {
		if (!text.startsWith("[") || !text.endsWith("]"))
			throw new IllegalArgumentException("Not an array: " + text);
		String inner = text.substring(1, text.length() - 1);
		String[] items = inner.isBlank() ? new String[0] : inner.split(",");
		Object array = Array.newInstance(component, items.length);
		for (int i = 0; i < items.length; i++)
			Array.set(array, i, parse(component, items[i].trim(), null));
		return array;
	}

	private static boolean parseBoolean(String text) {
		if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))
			return Boolean.parseBoolean(text);
		throw new IllegalArgumentException("Not a boolean: " + text);
	}

	private static char parseChar(String text) {
		if (text.length() != 1)
			throw new IllegalArgumentException("Not one character: " + text);
		return text.charAt(0);
	}
}
