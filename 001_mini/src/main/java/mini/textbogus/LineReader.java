package mini.textbogus;

import java.io.Reader;

public interface LineReader {
	public String readLine();

	public static class BufferedReaderWrapper implements LineReader {
		public BufferedReaderWrapper(Reader reader) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
		@Override public String readLine() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	}
}
