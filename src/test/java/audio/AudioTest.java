/*
 * Checks Audio on real files written to a temporary folder: naming on load, clip playback and
 * freeing, music volume and frequency fades, and Music reading across its files. Each
 * parameterized test calls Audio.init on its folder first. step and stepUntilSilent drive
 * Audio.step by hand, so the timing checks count steps.
 */
package audio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Runs on both backends: OpenAL (true) and Java Sound (false). Needs the null sound devices. */
class AudioTest {
	/** 0.1 s of silence: short enough that the Ogg decoder reads it whole with its headers. */
	static final File OGG = new File("src/test/resources/audio/silence.ogg");

	/** A 16-bit mono .wav of frames frames, every byte b. */
	static File wav(File dir, String name, int frames, int b) throws IOException {
		// Two bytes per frame for 16-bit mono, so 100 frames make 200 bytes; the format is 22050
		// Hz, signed, little-endian.
		byte[] data = new byte[frames * 2];
		Arrays.fill(data, (byte) b);
		File f = new File(dir, name);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), new AudioFormat(22050, 16, 1, true, false),
				frames), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	static void step(int steps) {
		for (int i = 0; i < steps; i++)
			Audio.step();
	}

	/** Steps until the clips have all ended and been freed, or fails after 5 s. */
	static void stepUntilSilent() throws InterruptedException {
		// The deadline is checked before each step, so the test fails instead of hanging when a
		// clip is never freed.
		for (long end = System.currentTimeMillis() + 5000; Audio.audio.clips().length > 0; Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end, "clips still playing");
			Audio.step();
		}
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void loadingNamesSoundsByFileName(boolean openAL, @TempDir File dir) throws Exception {
		Audio.init(dir, openAL, 8, 22050);
		// Names with a space or a leading dash still load; a clip's name is its file name without
		// the extension.
		wav(dir, "fuck you.wav", 100, 0);
		wav(dir, "-pause.wav", 100, 0);
		Files.copy(OGG.toPath(), new File(dir, "music0.ogg").toPath());
		assertTrue(Audio.open(OGG).readAllBytes().length > 0);

		String[][] got = new String[1][];
		Audio.loadDirAsync(dir, names -> got[0] = names, 0);
		Audio.waitForLoaderThreads();
		assertEquals(0, Audio.getNumLoaderThreads());
		assertEquals(Set.of("fuck you", "-pause", "music0"), Set.of(got[0]));
		assertEquals("-pause", Audio.getClip("-pause").name);
		assertEquals("music0", Audio.load(dir, "music0.ogg", 0));

		Audio.getClip("music0").play();
		// Deleting a clip while it plays still removes it, leaving no clips.
		for (String name : got[0])
			Audio.delete(name);
		assertFalse(Audio.exists("music0"));
		assertNull(Audio.getClip("-pause"));
		assertEquals(0, Audio.audio.clips().length);
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void clipsPlayPauseAndStop(boolean openAL, @TempDir File dir) throws Exception {
		Audio.init(dir, openAL, 8, 22050);
		Audio.load(dir, wav(dir, "long.wav", 2205, 0).getName(), 0);
		Audio.load(dir, wav(dir, "short.wav", 100, 0).getName(), 0);
		Clip clip = Audio.getClip("long");
		clip.setLooping(true);
		clip.play();
		Audio.loop("long", new double[] { 3, 0, 0 }, 1, null, 1.5);
		// An unknown name plays nothing, so pauseAll finds exactly two clips: clip and the looping
		// copy.
		Audio.play("nothing", null, 1, null, 1);

		Clip[] paused = Audio.audio.pauseAll();
		assertEquals(2, paused.length);
		assertTrue(Arrays.asList(paused).contains(clip));
		for (Clip c : paused) {
			assertTrue(c.isPaused());
			c.play();
			assertTrue(c.isPlaying());
		}
		Audio.stop("long");
		assertFalse(clip.isPlaying());
		step(1);
		// After stop and one step, nothing from long is playing, the looping copy included.
		assertEquals(0, Audio.audio.pauseAll().length);

		// Copies that play makes end by themselves and are freed.
		Audio.play("short", null, 1, null, 2);
		Audio.play("short", new double[] { 0, 5, 0 }, 1, new double[] { 1, 0, 0 }, 1);
		assertEquals(2, Audio.audio.clips().length);
		stepUntilSilent();
		Audio.delete("long");
		Audio.delete("short");
	}

	@ParameterizedTest
	@ValueSource(booleans = { true, false })
	void musicFadesReachTheirTargetsOverTheirSteps(boolean openAL, @TempDir File dir) throws Exception {
		Audio.init(dir, openAL, 8, 22050);
		Files.copy(OGG.toPath(), new File(dir, "m.ogg").toPath());
		Audio.musicFrequency = 0.2;
		Audio.playMusic(0, 4, 0.8, "m.ogg");
		assertEquals(1, Audio.musicFrequency);
		assertEquals(0, Audio.musicVolume);
		step(3);
		// The volume rises linearly: 0.8 over 4 steps is 0.2 per step, so 3 steps give 0.6.
		assertEquals(0.6, Audio.musicVolume, 1e-9);
		step(1);
		assertEquals(0.8, Audio.musicVolume);

		Audio.fadeMusic(0.5, 10);
		Audio.fadeMusicFrequency(2, 5);
		step(5);
		assertEquals(2, Audio.musicFrequency);
		// Going from 0.8 to 0.5 over 10 steps is -0.03 per step, so 5 steps give 0.65, while the
		// 5-step frequency fade has already finished.
		assertEquals(0.65, Audio.musicVolume, 1e-9);
		step(5);
		assertEquals(0.5, Audio.musicVolume);
		// Zero steps sets the volume at once.
		Audio.fadeMusic(0.1, 0);
		assertEquals(0.1, Audio.musicVolume);

		// The new music fades in while the old one fades out; with loop -1 it ends by itself.
		Music old = Audio.music;
		Audio.playMusic(-1, 3, 1, "m.ogg");
		step(2);
		// The old music stays through 2 steps and is gone after the third, when the 3-step fade
		// ends.
		assertTrue(Audio.audio.musics.contains(old));
		step(1);
		assertFalse(Audio.audio.musics.contains(old));
		for (long end = System.currentTimeMillis() + 5000; Audio.music != null; Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end, "music still playing");
			Audio.step();
		}
		Audio.playMusic(0, 0, 1, "m.ogg");
		Audio.stopMusic(0);
		assertTrue(Audio.audio.musics.isEmpty());
	}

	@Test
	void musicPlaysItsFilesInOrderThenFromLoop(@TempDir File dir) throws Exception {
		File[] files = { wav(dir, "a.wav", 100, 1), wav(dir, "b.wav", 50, 2), wav(dir, "empty.wav", 0, 0) };
		byte[] b = new byte[2 * 250];
		// One read fills all 500 bytes across the files. a gives 200 bytes of 1, b gives 100,
		// empty adds nothing, then playback restarts from index 1 and b plays twice more, so every
		// byte past 200 is 2.
		assertEquals(b.length, music(files, 1).read(b));
		for (int i = 0; i < b.length; i++)
			assertEquals(i < 200 ? 1 : 2, b[i]);
		Music once = music(files, -1);
		// With loop -1 the files play once: 300 bytes, then 0.
		assertEquals(300, once.read(b));
		assertEquals(0, once.read(b));
		// A lone empty file with a loop gives 0 on read.
		assertEquals(0, music(new File[] { files[2] }, 0).read(b));
	}

	private static Music music(File[] files, int loop) throws Exception {
		// update is stubbed to return true, so only read is exercised.
		return new Music(files, loop) {
			@Override
			boolean update() {
				return true;
			}
		};
	}
}
