package mini.textbogus;

public class CounterInfo {
	public CounterInfo(String key, String prefix, String suffix) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
