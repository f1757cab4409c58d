/*
 * Java Sound backend for Audio. A daemon mixer thread sums every active clip and music into a
 * float stereo buffer, 256 frames per pass, clamps it to 16 bits and writes it to one
 * SourceDataLine. Clips and music both play through Voice, which resamples by nearest frame, and
 * music refills its voice's data from its files whenever the data runs out. The mixer holds this
 * object's lock while mixing; that same lock guards active and musics in Audio and every JSClip
 * state change. So clips added, started, stopped or paused from the game thread change only
 * between passes. Of the listener, only its position is kept, for distance attenuation.
 */
package audio;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * The Java Sound backend: a thread mixes every clip and the music into one stereo line, by nearest
 * frame. Positional clips fade with distance (as OpenAL's default model); no panning, no Doppler.
 */
final class JSAudio extends Audio implements Runnable {
	/** Frames mixed per pass. */
	private static final int PASS = 256;
	private final SourceDataLine line;
	private final float rate;
	private final int bufferMultiplier;
	/**
	 * Listener position; the origin until setCameraOrientation runs.
	 */
	private double[] ear = new double[3];

	JSAudio(int bufferMultiplier, int frameRate) {
		this.rate = frameRate;
		this.bufferMultiplier = bufferMultiplier;
		AudioFormat f = new AudioFormat(frameRate, 16, 2, true, false);
		try {
			line = AudioSystem.getSourceDataLine(f);
			// Buffer size in bytes: PASS frames × 4 bytes per stereo 16-bit frame ×
			// bufferMultiplier; e.g. multiplier 4 gives 4096 bytes, 1024 frames.
			line.open(f, PASS * 4 * bufferMultiplier);
		} catch (LineUnavailableException e) {
			throw new IllegalStateException("Java Sound: no line", e);
		}
		line.start();
		Thread t = new Thread(this, "Audio mixer");
		// Daemon, so the endless mixer loop does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		// Interleaved left and right sums, in 16-bit sample units.
		float[] mix = new float[PASS * 2];
		byte[] out = new byte[PASS * 4];
		long t0 = System.nanoTime();
		// frames counts the frames written before this pass.
		for (long frames = 0;; frames += PASS) {
			Arrays.fill(mix, 0);
			synchronized (this) {
				for (Clip c : active)
					((JSClip) c).mix(mix);
				for (Music m : musics)
					((JSMusic) m).mix(mix);
			}
			for (int i = 0; i < mix.length; i++) {
				// Overlapping sounds are clamped rather than wrapped, e.g. 40000 becomes 32767.
				int s = (int) Math.max(-32768, Math.min(32767, mix[i]));
				// Low byte first, matching the line's little-endian format.
				out[2 * i] = (byte) s;
				out[2 * i + 1] = (byte) (s >> 8);
			}
			line.write(out, 0, out.length);
			// A line that takes data faster than it plays (a null device) is held to real time.
			long ahead = (frames - bufferMultiplier * PASS) * 1000 / (long) rate - (System.nanoTime() - t0) / 1000000;
			// ahead is the milliseconds written beyond one buffer's worth, less those elapsed;
			// e.g. at 44100 Hz and multiplier 4, after 44100 frames: 43076 × 1000 / 44100 = 976,
			// so at 900 ms elapsed it sleeps 76.
			if (ahead > 0)
				try {
					Thread.sleep(ahead);
				} catch (InterruptedException e) {
					// An interrupt ends the mixer, and with it all sound.
					return;
				}
		}
	}

	@Override
	Clip newClip(String name, AudioFormat format, byte[] pcm) {
		// Samples are converted to shorts once; every clone's Voice shares this array.
		return new JSClip(name, new Voice(format.getChannels(), format.getSampleRate(), shorts(pcm, pcm.length)));
	}

	@Override
	Music newMusic(File[] files, int loop) throws IOException, UnsupportedAudioFileException {
		return new JSMusic(files, loop);
	}

	@Override
	void listener(double[] position, double[] forward, double[] up, double[] velocity) {
		// Only the position is kept; forward, up and velocity have no effect in this backend.
		ear = position.clone();
	}

	private static short[] shorts(byte[] pcm, int length) {
		// length / 2 samples; an odd trailing byte is dropped.
		short[] s = new short[length / 2];
		ByteBuffer.wrap(pcm, 0, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
		return s;
	}

	/** PCM played from frame at on. */
	private class Voice {
		final int channels;
		final float sourceRate;
		short[] data;
		double at;
		boolean loop;

		Voice(int channels, float sourceRate, short[] data) {
			this.channels = channels;
			this.sourceRate = sourceRate;
			this.data = data;
		}

		/** Adds the next frames to mix at gain and pitch; false when the data ran out. */
		boolean mix(float[] mix, double gain, double pitch) {
			// Source frames per output frame, e.g. a 22050 Hz clip at pitch 1 on a 44100 Hz line
			// steps 0.5, playing each frame twice.
			double inc = pitch * sourceRate / rate;
			for (int o = 0; o < mix.length; o += 2, at += inc) {
				int i;
				// When at runs past the data, it is wound back by the frame count and more()
				// decides whether to go on; for music that swaps in the next chunk, repeating
				// until the new data covers at.
				while ((i = (int) at * channels) >= data.length) {
					at -= data.length / channels;
					if (!more())
						return false;
				}
				mix[o] += data[i] * gain;
				// Right takes the last channel, so mono feeds both sides with the same sample.
				mix[o + 1] += data[i + channels - 1] * gain;
			}
			return true;
		}

		/** After the end: true to go on from the start of data (refilled or not). */
		boolean more() {
			return loop && data.length > 0;
		}
	}

	private final class JSClip extends Clip {
		private Voice voice;
		/**
		 * Volatile because isPlaying and isPaused read them without the lock.
		 */
		private volatile boolean running, paused;

		JSClip(String name, Voice voice) {
			super(name);
			this.voice = voice;
		}

		@Override
		public JSClip clone() {
			JSClip c = (JSClip) super.clone();
			// The copy shares the samples but has its own play position.
			c.voice = new Voice(voice.channels, voice.sourceRate, voice.data);
			// super.clone copied the original's play state; a copy starts stopped.
			c.running = c.paused = false;
			c.apply();
			return c;
		}

		void mix(float[] mix) {
			double gain = volume;
			if (position != null)
				gain /= Math.max(1, Math.sqrt(Math.pow(position[0] - ear[0], 2) + Math.pow(position[1] - ear[1], 2)
						+ Math.pow(position[2] - ear[2], 2)));
			if (running && !voice.mix(mix, gain, pitch))
				halt();
		}

		@Override
		void start() {
			synchronized (JSAudio.this) {
				// Resuming from a pause keeps the position; otherwise play restarts at frame 0.
				if (!paused)
					voice.at = 0;
				running = true;
				paused = false;
			}
		}

		@Override
		void halt() {
			synchronized (JSAudio.this) {
				running = paused = false;
				voice.at = 0;
			}
		}

		@Override
		void pause() {
			synchronized (JSAudio.this) {
				// Only a playing clip becomes paused; pausing a stopped clip leaves it stopped.
				paused = running;
				running = false;
			}
		}

		@Override
		boolean isPlaying() {
			return running;
		}

		@Override
		boolean isPaused() {
			return paused;
		}

		@Override
		void apply() {
			voice.loop = looping;
		}

		@Override
		public void dispose() {
			Audio.audio.deactivate(this);
			halt();
		}
	}

	private final class JSMusic extends Music {
		private final byte[] chunk;
		private final Voice voice;
		private volatile boolean ended;

		JSMusic(File[] files, int loop) throws IOException, UnsupportedAudioFileException {
			super(files, loop);
			chunk = new byte[4096 * format.getFrameSize()];
			// The voice starts empty, so the first mix calls more() at once to read the first
			// chunk, on the mixer thread inside its lock.
			voice = new Voice(format.getChannels(), format.getSampleRate(), new short[0]) {
				@Override
				boolean more() {
					try {
						int n = read(chunk);
						// At the end n is 0 and data becomes empty.
						data = shorts(chunk, n);
						return n > 0;
					} catch (IOException e) {
						System.err.println("Audio: " + e);
						return false;
					}
				}
			};
		}

		/** Called by the mixer. */
		void mix(float[] mix) {
			// Once ended, the voice is not mixed again.
			if (!ended)
				ended = !voice.mix(mix, gain, pitch);
		}

		@Override
		boolean update() {
			// The mixer thread does the streaming; update only reports whether it has ended.
			return !ended;
		}
	}
}
