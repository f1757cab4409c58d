package mini.textbogus.console;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Collects the game's UTF-8 output and puts each finished line, less its line break, on the queue.
 */
public class TextBogusOutputStream extends OutputStream {
	private LinkedBlockingQueue<String> lines;
	private ByteArrayOutputStream line = new ByteArrayOutputStream();

	public TextBogusOutputStream(LinkedBlockingQueue<String> lines) {
		this.lines = lines;
	}

	@Override
	public synchronized void write(int b) {
		if (b == '\n') {
			lines.add(line.toString(StandardCharsets.UTF_8));
			line.reset();
		} else if (b != '\r') {
			line.write(b);
		}
	}
}
