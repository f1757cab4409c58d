package mini.textbogus.console;

import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;

public class TextBogusOutputStream extends OutputStream {
	public TextBogusOutputStream(LinkedBlockingQueue<String> lines) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
	@Override public void write(int b) { throw new UnsupportedOperationException("not written yet: [textbogus]"); }
}
