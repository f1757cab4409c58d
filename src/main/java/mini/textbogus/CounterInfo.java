package mini.textbogus;

/**
 * A named count kept in the State. Achievements print it as prefix + value + suffix.
 */
public class CounterInfo {
	public String key, prefix, suffix;

	public CounterInfo(String key, String prefix, String suffix) {
		this.key = key;
		this.prefix = prefix;
		this.suffix = suffix;
	}
}
