/*
 * OpenAL backend for Audio. The constructor opens the default device and makes a context current.
 * Every nested class and helper then works through the one static AL handle. newClip uploads a
 * whole decoded sound to one buffer and wraps it in an ALClip, and each clone of that clip binds a
 * fresh source to the same buffer. ALMusic keeps four buffers queued on one source, and each
 * Audio.step calls its update to refill played buffers and restart the source. The constructor
 * must run before any other member, since it sets al.
 */
package audio;

import static com.jogamp.openal.ALConstants.*;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.jogamp.openal.AL;
import com.jogamp.openal.ALC;
import com.jogamp.openal.ALCdevice;
import com.jogamp.openal.ALFactory;

/** The OpenAL backend: a source per clip, music streamed through a queue of buffers. */
final class ALAudio extends Audio {
	/**
	 * Static so the static nested classes and helpers can reach it; set once, by the constructor.
	 */
	private static AL al;

	ALAudio() {
		ALC alc = ALFactory.getALC();
		al = ALFactory.getAL();
		// A null name asks OpenAL for its default output device.
		ALCdevice device = alc.alcOpenDevice(null);
		if (device == null)
			throw new IllegalStateException("OpenAL: no sound device");
		// The context is created with no attributes; every later al call goes to it.
		alc.alcMakeContextCurrent(alc.alcCreateContext(device, null));
	}

	@Override
	Clip newClip(String name, AudioFormat format, byte[] pcm) {
		// The buffer holds the whole sound and is shared with every clone, so only release deletes
		// it.
		int[] b = new int[1];
		al.alGenBuffers(1, b, 0);
		data(b[0], format, pcm, pcm.length);
		return new ALClip(name, b[0]);
	}

	@Override
	Music newMusic(File[] files, int loop) throws IOException, UnsupportedAudioFileException {
		return new ALMusic(files, loop);
	}

	@Override
	void listener(double[] position, double[] forward, double[] up, double[] velocity) {
		al.alListenerfv(AL_POSITION, floats(position), 0);
		al.alListenerfv(AL_VELOCITY, floats(velocity), 0);
		float[] f = floats(forward), u = floats(up);
		// OpenAL takes orientation as six floats: the forward vector, then up.
		al.alListenerfv(AL_ORIENTATION, new float[] { f[0], f[1], f[2], u[0], u[1], u[2] }, 0);
	}

	private static void data(int buffer, AudioFormat format, byte[] pcm, int length) {
		// A direct buffer is needed to hand memory to native code; flip limits it to the first
		// length bytes.
		ByteBuffer b = ByteBuffer.allocateDirect(length).put(pcm, 0, length).flip();
		// Only the channel count picks the format, since Audio.open always yields 16-bit PCM; any
		// count but 1 is sent as stereo. The rate is truncated, e.g. 44100.0 to 44100.
		al.alBufferData(buffer, format.getChannels() == 1 ? AL_FORMAT_MONO16 : AL_FORMAT_STEREO16, b, length,
				(int) format.getSampleRate());
	}

	private static float[] floats(double[] v) {
		// A null vector becomes {0, 0, 0}; only the first three components are read.
		return v == null ? new float[3] : new float[] { (float) v[0], (float) v[1], (float) v[2] };
	}

	private static int source() {
		int[] s = new int[1];
		al.alGenSources(1, s, 0);
		return s[0];
	}

	private static int get(int source, int param) {
		int[] v = new int[1];
		al.alGetSourcei(source, param, v, 0);
		return v[0];
	}

	static final class ALClip extends Clip {
		private final int buffer;
		private int source;

		ALClip(String name, int buffer) {
			super(name);
			this.buffer = buffer;
			source = source();
			al.alSourcei(source, AL_BUFFER, buffer);
			// Pushes the initial settings to the new source: looping off, volume 1, pitch 1,
			// listener-relative at the origin.
			apply();
		}

		@Override
		public ALClip clone() {
			ALClip c = (ALClip) super.clone();
			// super.clone copied the source id, so without a new source the copy would play and
			// stop on the original's source.
			c.source = source();
			al.alSourcei(c.source, AL_BUFFER, buffer);
			c.apply();
			return c;
		}

		@Override
		void start() {
			al.alSourcePlay(source);
		}

		@Override
		void halt() {
			al.alSourceStop(source);
		}

		@Override
		void pause() {
			al.alSourcePause(source);
		}

		@Override
		boolean isPlaying() {
			return get(source, AL_SOURCE_STATE) == AL_PLAYING;
		}

		@Override
		boolean isPaused() {
			return get(source, AL_SOURCE_STATE) == AL_PAUSED;
		}

		@Override
		void apply() {
			al.alSourcei(source, AL_LOOPING, looping ? AL_TRUE : AL_FALSE);
			al.alSourcef(source, AL_GAIN, (float) volume);
			al.alSourcef(source, AL_PITCH, (float) pitch);
			// A null position makes the source listener-relative at (0, 0, 0), so it sounds at the
			// listener wherever that is; otherwise the position is in world coordinates.
			al.alSourcei(source, AL_SOURCE_RELATIVE, position == null ? AL_TRUE : AL_FALSE);
			al.alSourcefv(source, AL_POSITION, floats(position), 0);
			al.alSourcefv(source, AL_VELOCITY, floats(velocity), 0);
		}

		@Override
		public void dispose() {
			// Removed from the active set first, so later step and stop passes no longer call into
			// the deleted source.
			Audio.audio.deactivate(this);
			al.alDeleteSources(1, new int[] { source }, 0);
		}

		@Override
		void release() {
			dispose();
			al.alDeleteBuffers(1, new int[] { buffer }, 0);
		}
	}

	/** Four buffers of a quarter second each, refilled every step. */
	static final class ALMusic extends Music {
		private final int source = source();
		private final int[] buffers = new int[4];
		private final byte[] chunk;

		ALMusic(File[] files, int loop) throws IOException, UnsupportedAudioFileException {
			super(files, loop);
			// A quarter second of whole frames, e.g. 44100 Hz stereo 16-bit: 11025 frames × 4
			// bytes = 44100 bytes.
			chunk = new byte[(int) format.getSampleRate() / 4 * format.getFrameSize()];
			// Music is listener-relative at the origin, so listener moves don't change it.
			al.alSourcei(source, AL_SOURCE_RELATIVE, AL_TRUE);
			al.alGenBuffers(buffers.length, buffers, 0);
			for (int b : buffers)
				queue(b);
		}

		private void queue(int buffer) {
			int n = 0;
			try {
				// n is a whole number of frames, 0 once the music has ended.
				n = read(chunk);
			} catch (IOException e) {
				System.err.println("Audio: " + e);
			}
			// With no data the buffer is not queued, so the queue drains and update reports the
			// end.
			if (n > 0) {
				data(buffer, format, chunk, n);
				al.alSourceQueueBuffers(source, 1, new int[] { buffer }, 0);
			}
		}

		@Override
		boolean update() {
			// Gain and pitch are written by Audio.step, fade-out included.
			al.alSourcef(source, AL_GAIN, (float) gain);
			al.alSourcef(source, AL_PITCH, (float) pitch);
			int[] b = new int[1];
			// Each buffer the source has finished is unqueued and refilled in order, keeping the
			// playback continuous.
			for (int i = get(source, AL_BUFFERS_PROCESSED); i > 0; i--) {
				al.alSourceUnqueueBuffers(source, 1, b, 0);
				queue(b[0]);
			}
			if (get(source, AL_BUFFERS_QUEUED) == 0)
				return false;
			// The constructor never plays, and a source that ran dry before a refill stops; either
			// way this starts it.
			if (get(source, AL_SOURCE_STATE) != AL_PLAYING)
				al.alSourcePlay(source);
			return true;
		}

		@Override
		void close() {
			super.close();
			// Stopped and deleted before the buffers, so they are no longer queued when deleted.
			al.alSourceStop(source);
			al.alDeleteSources(1, new int[] { source }, 0);
			al.alDeleteBuffers(buffers.length, buffers, 0);
		}
	}
}
