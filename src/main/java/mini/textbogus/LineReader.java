package mini.textbogus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Where the game reads its input lines from. readLine blocks and gives null once input has ended.
 */
public interface LineReader {
	public String readLine();

	public static class BufferedReaderWrapper implements LineReader {
		private BufferedReader reader;

		public BufferedReaderWrapper(Reader reader) {
			this.reader = new BufferedReader(reader);
		}

		/**
		 * A read error counts as the end of input.
		 */
		@Override
		public String readLine() {
			try {
				return reader.readLine();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
