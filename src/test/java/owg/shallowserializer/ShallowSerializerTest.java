/*
 * Writes and reads a small annotated field holder through ShallowSerializer files in a JUnit
 * temporary directory. It covers the null marker and null behaviours, lines that fail to parse,
 * the charset setting, the comment and enum-constant annotations, and the output of the bundled
 * check program. Setters change the shared serializer only for the calls that follow within the
 * same test.
 */
package owg.shallowserializer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import owg.shallowserializer.ShallowSerializer.Comment;
import owg.shallowserializer.ShallowSerializer.NullBehaviour;
import owg.shallowserializer.ShallowSerializer.PrintEnumConstants;

class ShallowSerializerTest {
	enum Kind {
		A, B
	}

	/**
	 * These initial values are what a read keeps when a line is missing, null under
	 * KEEP_DEFAULT_VALUE, or unparseable.
	 */
	static class Fields {
		@Comment("the kind")
		@PrintEnumConstants
		Kind kind = Kind.A;
		String s = "def";
		int n = 3;
		Rectangle r = new Rectangle(1, 2, 3, 4);
		float[] f = { 1 };
	}

	@TempDir
	File dir;

	/**
	 * JUnit makes a fresh instance per test, so setter calls in one test do not carry into
	 * another.
	 */
	final ShallowSerializer<Fields> serializer = new ShallowSerializer<>(Fields.class);

	@Test
	void nullStringAndBehaviours() throws IOException {
		// The "sub" directory does not exist yet, but the write and the following read both
		// succeed.
		File file = new File(dir, "sub/a.txt");
		Fields obj = new Fields();
		obj.s = null;
		serializer.setNullString("NIL");
		serializer.write(file, obj);
		assertTrue(Files.readAllLines(file.toPath()).contains("s = NIL"));
		// Under the default null behaviour the marker reads back as null.
		assertNull(serializer.read(file).s);
		serializer.setNullBehaviour(NullBehaviour.KEEP_DEFAULT_VALUE);
		// KEEP_DEFAULT_VALUE leaves the field at its initial "def" when the marker is read.
		assertEquals("def", serializer.read(file).s);
		serializer.setNullString("nil");
		// Once the marker is "nil", the stored "NIL" no longer matches it and is read as an
		// ordinary string, so the match is case-sensitive.
		assertEquals("NIL", serializer.read(file).s);
	}

	@Test
	void parseFailureKeepsDefault() throws IOException {
		// Registers the AWT serializers so that Rectangle has a parser at all.
		AWTSerializers.register();
		File file = new File(dir, "b.txt");
		// None of the first four values parses ("C" is no constant of Kind, "x" is no int), while
		// "s = ok" still reads, so one failed line does not stop the rest.
		Files.write(file.toPath(), List.of("kind = C", "n = x", "r = 5, 6", "f = 2", "s = ok"));
		Fields read = serializer.read(file);
		assertEquals(Kind.A, read.kind);
		assertEquals(3, read.n);
		assertEquals(new Rectangle(1, 2, 3, 4), read.r);
		assertArrayEquals(new float[] { 1 }, read.f);
		assertEquals("ok", read.s);
		// A missing file yields an object with all defaults rather than an exception.
		assertEquals("def", serializer.read(new File(dir, "missing.txt")).s);
	}

	@Test
	void charset() throws IOException {
		File file = new File(dir, "c.txt");
		Fields obj = new Fields();
		obj.s = "\u0109\u20ac";
		// The file must also be read back as UTF-16 to see the line, because the serializer's
		// charset applies to both writing and reading.
		serializer.setCharset(StandardCharsets.UTF_16);
		serializer.write(file, obj);
		assertTrue(Files.readAllLines(file.toPath(), StandardCharsets.UTF_16).contains("s = \u0109\u20ac"));
		assertEquals(obj.s, serializer.read(file).s);
	}

	@Test
	void commentsAndEnumConstants() throws IOException {
		File file = new File(dir, "d.txt");
		Fields obj = new Fields();
		obj.kind = Kind.B;
		serializer.write(file, obj);
		List<String> lines = Files.readAllLines(file.toPath());
		// The @Comment text comes first, then the list of constants from @PrintEnumConstants, then
		// the value line.
		assertEquals(List.of("# the kind", "# One of: A, B", "kind = B"), lines.subList(0, 3));
		assertEquals(Kind.B, serializer.read(file).kind);
	}

	@Test
	void checkProgramPrintsSuccess() {
		// System.out is swapped to capture the check program's output and restored in finally,
		// even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			owg.shallowserializer.test.Test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("Success"), buf.toString());
	}
}
