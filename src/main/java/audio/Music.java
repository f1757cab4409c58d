package audio;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;

/** Music streamed as 16-bit PCM: files in order, then again from files[loop] (-1: it ends). */
abstract class Music {
	private final File[] files;
	private final int loop;
	private int next = 1;
	private long sinceLoop;
	private AudioInputStream in;
	final AudioFormat format;
	/** The volume and pitch, set each step. */
	volatile double gain, pitch = 1;
	/** The fade out, once stopped. */
	Audio.Fade out;

	Music(File[] files, int loop) throws IOException, UnsupportedAudioFileException {
		this.files = files;
		this.loop = loop;
		in = Audio.open(files[0]);
		format = in.getFormat();
	}

	/** Fills b with the next whole frames; fewer only at the end, 0 after it. */
	int read(byte[] b) throws IOException {
		int n = 0;
		while (true) {
			int got = in.readNBytes(b, n, b.length - n);
			n += got;
			sinceLoop += got;
			if (n == b.length)
				break;
			if (next == files.length) {
				if (loop < 0 || sinceLoop == 0)
					break;
				next = loop;
				sinceLoop = 0;
			}
			in.close();
			try {
				in = Audio.open(files[next++]);
			} catch (UnsupportedAudioFileException e) {
				throw new IOException(e);
			}
		}
		return n - n % format.getFrameSize();
	}

	/** Feeds the backend; false once the music has played to its end. */
	abstract boolean update();

	void close() {
		try {
			in.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
