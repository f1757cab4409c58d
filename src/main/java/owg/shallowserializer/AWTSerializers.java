package owg.shallowserializer;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Text forms for the AWT geometry types: a Rectangle as "x, y, width, height", a Point as "x, y" and
 * a Dimension as "width, height".
 */
public class AWTSerializers {
	/** Registers the serializers and parsers of Rectangle, Point and Dimension. */
	public static void register() {
		ShallowSerializer.registerInternalSerializer(Rectangle.class, r -> r.x + ", " + r.y + ", " + r.width + ", " + r.height);
		TypeParser.registerParser(Rectangle.class, (t, text, def) -> {
			int[] v = ints(text, 4);
			return new Rectangle(v[0], v[1], v[2], v[3]);
		});
		ShallowSerializer.registerInternalSerializer(Point.class, p -> p.x + ", " + p.y);
		TypeParser.registerParser(Point.class, (t, text, def) -> {
			int[] v = ints(text, 2);
			return new Point(v[0], v[1]);
		});
		ShallowSerializer.registerInternalSerializer(Dimension.class, d -> d.width + ", " + d.height);
		TypeParser.registerParser(Dimension.class, (t, text, def) -> {
			int[] v = ints(text, 2);
			return new Dimension(v[0], v[1]);
		});
	}

	/** The comma-separated integers in the text; throws unless there are exactly count of them. */
	private static int[] ints(String text, int count) {
		String[] items = text.split(",");
		if (items.length != count)
			throw new IllegalArgumentException("Expected " + count + " integers: " + text);
		int[] v = new int[count];
		for (int i = 0; i < count; i++)
			v[i] = Integer.parseInt(items[i].trim());
		return v;
	}
}
