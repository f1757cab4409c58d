package mini.textbogus.console;

import java.util.concurrent.LinkedBlockingQueue;

import mini.textbogus.LineReader;

public class TextBogusLineReader implements LineReader {
	public TextBogusLineReader(LinkedBlockingQueue<String> lines) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	@Override public String readLine() { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
