/*
 * Round-trips a populated Test instance through ShallowSerializer and throws AssertionError if any
 * field differs. main first registers a text parser and a text writer for Complex, then writes to
 * test.txt and reads it back. It also copies in memory, rereads under a second null behaviour and
 * a changed null string, and rewrites in UTF-16. After each step, check compares the clone with
 * the reference field by field. The comparison uses the shared helpers eq and assertTrue.
 */
package owg.shallowserializer.test;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.nio.charset.Charset;
import java.util.Arrays;

import owg.shallowserializer.AWTSerializers;
import owg.shallowserializer.ShallowSerializer;
import owg.shallowserializer.ShallowSerializer.Comment;
import owg.shallowserializer.ShallowSerializer.NullBehaviour;
import owg.shallowserializer.ShallowSerializer.PrintEnumConstants;
import owg.shallowserializer.ShallowSerializer.ToString;
import owg.shallowserializer.TypeParser;
import owg.shallowserializer.TypeParser.Parser;

public class Test {

	public enum SampleText {
		As, Bs
	}

	public static class DefaultParserAndSerializerTest {

		public DefaultParserAndSerializerTest(String name) {
			this.name = name;
		}

		String name;

		@Override
		public String toString() {
			return name;
		}

	}

	public static class Complex {
		double real = 0, complex = 0;
	}

	@Comment("an enum")
	@PrintEnumConstants("Use one of the following: ")
	public SampleText sample = null;

	@Comment("another enum")
	public SampleText sample2 = null;

	@Comment("our name")
	public String name = "baz";

	public String nullTest = "hello";
	public String nullTest2 = "";

	protected float[] color1, color2;

	private Rectangle rect1, rect2;

	private Point point;
	private Dimension dim;

	DefaultParserAndSerializerTest dpas = new DefaultParserAndSerializerTest("asdf");

	Complex c = new Complex();

	@Comment("foo <- this is a comment")
	public int bar = 3;

	public static void main(String[] args) {
		// Splits at the first comma and trims both sides, so "8.0, 4.5" gives comma index 3, real
		// 8.0 and complex 4.5. Text without a comma makes indexOf return -1, and substring then
		// throws StringIndexOutOfBoundsException.
		TypeParser.registerParser(Complex.class, new Parser<Test.Complex>() {

			@Override
			public Complex parse(Class<Complex> type, String text, Complex def) throws IllegalArgumentException {
				Complex c = new Complex();
				final int comma = text.indexOf(',');
				c.real = Double.parseDouble(text.substring(0, comma).trim());
				c.complex = Double.parseDouble(text.substring(comma + 1).trim());

				return c;
			}
		});

		// Writes the "real, complex" form that the parser above reads back, so 8 and 4.5 become
		// "8.0, 4.5".
		ShallowSerializer.registerInternalSerializer(Complex.class, new ToString<Complex>() {

			@Override
			public String toString(Complex value) {
				return value.real + ", " + value.complex;
			}
		});
		ShallowSerializer<Test> serializer = new ShallowSerializer<Test>(Test.class);
		serializer.setNullString("NULL");
		serializer.setNullBehaviour(NullBehaviour.REPLACE_WITH_NULL);

		AWTSerializers.register();

		Test original = new Test();
		original.name = "duk";
		original.nullTest = null;
		original.bar = 5552;
		original.c.real = 8;
		original.c.complex = 4.5;
		original.sample = SampleText.Bs;
		original.rect2 = new Rectangle(1, 2, 3, 4);
		original.point = new Point(5, 6);
		original.dim = new Dimension(7, 8);
		original.dpas.name = "qwerty";
		original.color2 = new float[] { 1, 0.5f, 0, 1 };

		serializer.write("test.txt", original);

		Test clone = serializer.read("test.txt");
		check(clone, original);

		clone = serializer.copy(original);
		check(clone, original);
		// This runs only when the JVM has assertions enabled, unlike the assertTrue checks.
		assert clone != original;

		// Under this behaviour the reference nullTest is reset to its initializer "hello". The
		// file still holds the null marker, so the check requires the read to keep the field's
		// default.
		serializer.setNullBehaviour(NullBehaviour.KEEP_DEFAULT_VALUE);

		original.nullTest = "hello";
		clone = serializer.read("test.txt");
		check(clone, original);

		// The null string is changed back to the default, so the old marker in the file no longer
		// means null. The check expects it to be read as plain text.
		original.nullTest = serializer.getNullString();
		serializer.setNullString(ShallowSerializer.DEFAULT_NULL_STRING);
		clone = serializer.read("test.txt");
		check(clone, original);

		// The file is rewritten in the new charset before rereading, because a file written in the
		// previous charset could not be reread as UTF-16.
		serializer.setCharset(Charset.forName("UTF-16"));
		serializer.write("test.txt", original);

		clone = serializer.read("test.txt");
		check(clone, original);

		System.out.println("Success");
	}

	/**
	 * nullable fields go through eq, and arrays go through Arrays.equals, which treats two nulls
	 * as equal. point, dim and dpas.name are dereferenced on the clone directly.
	 */
	private static void check(Test clone, Test ref) {
		assertTrue(eq(ref.sample, clone.sample), "Sample should be " + ref.sample + ", but was: " + clone.sample);
		assertTrue(eq(ref.sample2, clone.sample2), "Sample should be " + ref.sample2 + ", but was: " + clone.sample2);
		assertTrue(eq(ref.name, clone.name), "Name should be " + ref.name + ", but was: " + clone.name);
		assertTrue(eq(ref.nullTest, clone.nullTest), "nullTest should be " + ref.nullTest + ", but was: " + clone.nullTest);
		assertTrue(eq(ref.nullTest2, clone.nullTest2), "nullTest2 should be " + ref.nullTest2 + ", but was: " + clone.nullTest2);

		assertTrue(clone.bar == ref.bar, "bar should be " + ref.bar + ", but was: " + clone.bar);
		assertTrue(clone.c.real == ref.c.real, "c.real should be " + ref.c.real + ", but was: " + clone.c.real);
		assertTrue(clone.c.complex == ref.c.complex, "c.complex should be " + ref.c.complex + ", but was: " + clone.c.complex);

		assertTrue(clone.dpas.name.equals(ref.dpas.name), "dpas.name should be " + ref.dpas.name + ", but was: " + clone.dpas.name);

		assertTrue(eq(ref.rect1, clone.rect1), "rect1 should be " + ref.rect1 + ", but was: " + clone.rect1);
		assertTrue(eq(ref.rect2, clone.rect2), "rect2 should be " + ref.rect2 + ", but was: " + clone.rect2);

		assertTrue(clone.point.equals(ref.point), "point should be " + ref.point + ", but was: " + clone.point);
		assertTrue(clone.dim.equals(ref.dim), "dim should be " + ref.dim + ", but was: " + clone.dim);

		assertTrue(Arrays.equals(clone.color1, ref.color1), "color1 should be " + Arrays.toString(ref.color1) + ", but was: "
				+ Arrays.toString(clone.color1));
		assertTrue(Arrays.equals(clone.color2, ref.color2), "color2 should be " + Arrays.toString(ref.color2) + ", but was: "
				+ Arrays.toString(clone.color2));
	}

	/**
	 * Null-safe equality in which two nulls count as equal and a null never equals a non-null
	 * value.
	 */
	private static boolean eq(Object first, Object second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * Throws whether or not the JVM has assertions enabled.
	 */
	private static void assertTrue(boolean condition, String message) {
		if (!condition)
			throw new AssertionError(message);
	}

}
