package owg.util;

import owg.shallowserializer.AWTSerializers;

/**
 * The parsers and serializers beyond the serializer's built-in ones that the program's files need.
 */
public class AdditionalParsers {
	/** Registers them: the AWT geometry types (the settings hold the window's Rectangle). */
	public static void register() {
		AWTSerializers.register();
	}
}
