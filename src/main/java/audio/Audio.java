package audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Sound effects and music. Effects are loaded from folders (.wav, .ogg) and named by file name
 * less extension; music is streamed from the music folder. The statics act on {@link #audio}, the
 * backend that {@link #init} picks: OpenAL (JOAL) or Java Sound.
 */
public abstract class Audio {
	/** The backend, set by init. */
	public static Audio audio;
	/** The music's volume and pitch (1: as recorded). The fades move them; callers may set them. */
	public static double musicVolume = 1, musicFrequency = 1;

	private static File musicDirectory;
	private static final Map<String, Clip> clips = new ConcurrentHashMap<>();
	private static int loaders;
	private static final Fade volumeFade = new Fade(), frequencyFade = new Fade();
	/** The music playing, null when none. */
	static Music music;

	/** Clips playing or paused, and music playing or fading out; guarded by this. */
	final Set<Clip> active = new LinkedHashSet<>();
	final List<Music> musics = new ArrayList<>();

	/**
	 * Call once at start, before any other member. musicDirectory holds the files that playMusic
	 * names. useOpenAL picks OpenAL; else Java Sound mixes at frameRate (Hz) into one line whose
	 * buffer holds bufferMultiplier mixing passes. Throws if the backend finds no device.
	 */
	public static void init(File musicDirectory, boolean useOpenAL, int bufferMultiplier, int frameRate) {
		Audio.musicDirectory = musicDirectory;
		audio = useOpenAL ? new ALAudio() : new JSAudio(bufferMultiplier, frameRate);
	}

	abstract Clip newClip(String name, AudioFormat format, byte[] pcm);

	abstract Music newMusic(File[] files, int loop) throws IOException, UnsupportedAudioFileException;

	abstract void listener(double[] position, double[] forward, double[] up, double[] velocity);

	/** Pauses every playing clip and returns them; play() resumes each. Music plays on. */
	public Clip[] pauseAll() {
		List<Clip> paused = new ArrayList<>();
		for (Clip c : clips())
			if (c.isPlaying()) {
				c.pause();
				paused.add(c);
			}
		return paused.toArray(new Clip[0]);
	}

	synchronized Clip[] clips() {
		return active.toArray(new Clip[0]);
	}

	synchronized void activate(Clip c) {
		active.add(c);
	}

	synchronized void deactivate(Clip c) {
		active.remove(c);
	}

	/** Once per game step: moves the fades, feeds the music, frees the copies play made once they end. */
	public static void step() {
		musicVolume = volumeFade.step(musicVolume);
		musicFrequency = frequencyFade.step(musicFrequency);
		if (music != null) {
			music.gain = musicVolume;
			music.pitch = musicFrequency;
		}
		Music[] ms;
		synchronized (audio) {
			ms = audio.musics.toArray(new Music[0]);
		}
		for (Music m : ms) {
			if (m.out != null)
				m.gain = m.out.step(m.gain);
			if (m.out != null && m.out.steps == 0 || !m.update())
				end(m);
		}
		for (Clip c : audio.clips())
			if (!c.isPlaying() && !c.isPaused()) {
				audio.deactivate(c);
				if (c.oneShot)
					c.dispose();
			}
	}

	/** Loads dir/fileName and returns its sound name. The int (callers pass 0) is unused. */
	public static String load(File dir, String fileName, int unused) {
		int dot = fileName.lastIndexOf('.');
		String name = dot < 0 ? fileName : fileName.substring(0, dot);
		try (AudioInputStream in = open(new File(dir, fileName))) {
			clips.put(name, audio.newClip(name, in.getFormat(), in.readAllBytes()));
		} catch (IOException | UnsupportedAudioFileException e) {
			throw new UncheckedIOException(new IOException("Cannot load " + new File(dir, fileName), e));
		}
		return name;
	}

	/** Loads every file in dir and returns their sound names. */
	public static String[] loadDir(File dir, int unused) {
		File[] files = dir.listFiles(File::isFile);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = load(dir, files[i].getName(), unused);
		return names;
	}

	/** Loads dir on a loader thread, then hands the names to done (on that thread). */
	public static void loadDirAsync(File dir, Consumer<String[]> done, int unused) {
		synchronized (Audio.class) {
			loaders++;
		}
		new Thread(() -> {
			try {
				done.accept(loadDir(dir, unused));
			} finally {
				synchronized (Audio.class) {
					loaders--;
					Audio.class.notifyAll();
				}
			}
		}, "Audio loader").start();
	}

	public static synchronized int getNumLoaderThreads() {
		return loaders;
	}

	public static synchronized void waitForLoaderThreads() {
		while (loaders > 0)
			try {
				Audio.class.wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
	}

	/** The loaded clip of that name, or null. */
	public static Clip getClip(String name) {
		return clips.get(name);
	}

	public static boolean exists(String name) {
		return clips.containsKey(name);
	}

	/** Stops the sound everywhere and unloads it. */
	public static void delete(String name) {
		stop(name);
		Clip c = clips.remove(name);
		if (c != null)
			c.release();
	}

	/**
	 * Plays a copy of the sound once: at position (null: at the listener) with volume, moving at
	 * velocity (null: still), at pitch (1: as recorded).
	 */
	public static void play(String name, double[] position, double volume, double[] velocity, double pitch) {
		start(name, position, volume, velocity, pitch, false);
	}

	/** As play, looping until stopped. */
	public static void loop(String name, double[] position, double volume, double[] velocity, double pitch) {
		start(name, position, volume, velocity, pitch, true);
	}

	private static void start(String name, double[] position, double volume, double[] velocity, double pitch, boolean loop) {
		Clip c = clips.get(name);
		if (c == null) {
			System.err.println("Audio: no sound " + name);
			return;
		}
		c = c.clone();
		c.oneShot = true;
		c.setLooping(loop);
		c.setPosition(position, volume);
		c.setSpeed(velocity, pitch);
		c.play();
	}

	/** Stops every playing or paused clip of that sound (copies from play and loop included). */
	public static void stop(String name) {
		for (Clip c : audio.clips())
			if (c.name.equals(name))
				c.stop();
	}

	/** The listener for positional sound: where it is, where it looks, its up and its velocity. */
	public static void setCameraOrientation(double[] position, double[] forward, double[] up, double[] velocity) {
		audio.listener(position, forward, up, velocity);
	}

	/**
	 * Plays files from the music folder in order, then again from files[loop] on (-1: the music
	 * ends after the last), at volume. The music playing fades out over fade steps while this
	 * fades in (0: at once). The files must share one format. Resets musicFrequency to 1.
	 */
	public static void playMusic(int loop, int fade, double volume, String... files) {
		stopMusic(fade);
		musicFrequency = frequencyFade.start(1, 1, 0);
		musicVolume = volumeFade.start(0, volume, fade);
		File[] fs = new File[files.length];
		for (int i = 0; i < files.length; i++)
			fs[i] = new File(musicDirectory, files[i]);
		try {
			music = audio.newMusic(fs, loop);
		} catch (IOException | UnsupportedAudioFileException e) {
			System.err.println("Audio: cannot play " + String.join(", ", files) + ": " + e);
			return;
		}
		music.gain = musicVolume;
		synchronized (audio) {
			audio.musics.add(music);
		}
	}

	/** Fades the music out over fade steps (0: at once) and stops it. */
	public static void stopMusic(int fade) {
		if (music == null)
			return;
		if (fade <= 0)
			end(music);
		else
			(music.out = new Fade()).start(musicVolume, 0, fade);
		music = null;
	}

	/** Moves musicVolume linearly to volume over steps steps (0: at once). */
	public static void fadeMusic(double volume, int steps) {
		musicVolume = volumeFade.start(musicVolume, volume, steps);
	}

	/** Moves musicFrequency linearly to frequency over steps steps (0: at once). */
	public static void fadeMusicFrequency(float frequency, int steps) {
		musicFrequency = frequencyFade.start(musicFrequency, frequency, steps);
	}

	private static void end(Music m) {
		synchronized (audio) {
			audio.musics.remove(m);
		}
		m.close();
		if (m == music)
			music = null;
	}

	/**
	 * The file as 16-bit little-endian PCM. The padding and short reads work around the Ogg
	 * decoder, which drops the pages it holds once a read of its input gives nothing.
	 */
	static AudioInputStream open(File file) throws IOException, UnsupportedAudioFileException {
		InputStream s = new FilterInputStream(new BufferedInputStream(new SequenceInputStream(
				new FileInputStream(file), new ByteArrayInputStream(new byte[4096])))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 256));
			}
		};
		AudioInputStream in = AudioSystem.getAudioInputStream(s);
		AudioFormat f = in.getFormat();
		return AudioSystem.getAudioInputStream(new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false), in);
	}

	/** Moves a value linearly to a target over a number of steps. */
	static final class Fade {
		private double target, delta;
		int steps;

		/** Starts the fade and returns the value to hold now: to if steps <= 0, else from. */
		double start(double from, double to, int steps) {
			this.target = to;
			this.steps = steps;
			this.delta = (to - from) / steps;
			return steps > 0 ? from : to;
		}

		double step(double v) {
			if (steps <= 0)
				return v;
			return --steps == 0 ? target : v + delta;
		}
	}
}
