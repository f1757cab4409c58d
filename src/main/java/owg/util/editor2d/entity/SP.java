package owg.util.editor2d.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Special properties: annotations on Property fields and constructor parameters that change how
 * the editor lets a value be chosen.
 */
public class SP {

	/** A regular expression the file names offered must match. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD, ElementType.PARAMETER })
	public @interface Filter {
		String value();
	}

	/**
	 * The value is chosen from the files in folder, a folder beside the editor's working directory.
	 * stringProcessor is a Function&lt;String, String&gt; with a public no-argument constructor that
	 * turns a file name into the value.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ ElementType.FIELD, ElementType.PARAMETER })
	public @interface FileList {
		FileTypes fileTypes();

		String folder();

		Class<?> stringProcessor();

		public enum FileTypes {
			FILES
		}
	}

}
