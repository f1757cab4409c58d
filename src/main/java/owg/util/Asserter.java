package owg.util;

/**
 * A check that runs whether or not assertions are on, for conditions with side effects.
 */
public class Asserter {
	public static void check(boolean condition) {
		if (!condition)
			throw new AssertionError("Check failed");
	}
}
