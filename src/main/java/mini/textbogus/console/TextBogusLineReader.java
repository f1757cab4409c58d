package mini.textbogus.console;

import java.util.concurrent.LinkedBlockingQueue;

import mini.textbogus.LineReader;

/**
 * Gives the game the lines typed into the console, waiting for the next one.
 */
public class TextBogusLineReader implements LineReader {
	private LinkedBlockingQueue<String> lines;

	public TextBogusLineReader(LinkedBlockingQueue<String> lines) {
		this.lines = lines;
	}

	/**
	 * An interrupted wait counts as the end of input.
	 */
	@Override
	public String readLine() {
		try {
			return lines.take();
		} catch (InterruptedException e) {
			return null;
		}
	}
}
