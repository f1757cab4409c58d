/*
 * Holds the program's settings as public fields, which a ShallowSerializer built from this class
 * reads from and writes to the Global.SETTINGS location. open() builds an instance from that
 * location; save() first pulls the window bounds and fullscreen flag from BogusMkII.frame, then
 * writes every field back.
 */
package bogus.settings;

import bogus.main.BogusMkII;

import java.awt.Rectangle;

import owg.shallowserializer.ShallowSerializer;
import owg.shallowserializer.ShallowSerializer.Comment;
import owg.util.AdditionalParsers;

import world.Global;

public class Settings {
	/**
	 * Static, so open() and save() share one serializer, which works from the fields of
	 * Settings.class.
	 */
	static ShallowSerializer<Settings> serializer = new ShallowSerializer<>(Settings.class);
	static {
		// This runs during class initialization, so the extra parsers are registered before open()
		// or save() can use the serializer.
		AdditionalParsers.register();
	}

	/**
	 * save() calls this before writing, so the program's current values are copied in first.
	 */
	private void copyFromProgram() {
		// BogusMkII.frame must be non-null here, or save() throws before anything is written.
		windowedBounds = BogusMkII.frame.windowedBounds;
		isFullscreen = BogusMkII.frame.isFullscreen;
	}

	public static Settings open() {
		return serializer.read(Global.SETTINGS);
	}

	public void save() {
		// Copying first means the written window state is the live one rather than what open()
		// loaded.
		copyFromProgram();
		serializer.write(Global.SETTINGS, this);
	}

	@Comment("The bounds of the game window, when in windowed mode.")
	public Rectangle windowedBounds = null;
	@Comment("Whether the game should run in fullscreen mode.")
	public boolean isFullscreen = true;
	@Comment("Whether only power-of-two textures should be used(compatibility).")
	public boolean forcePOTS = false;
	@Comment("How large the audio buffer should be(only when useOpenAL is false). Causes latency, but reduces glitches.")
	public int jsAudioBufferMultiplier = 8;
	@Comment("What sample rate to use for audio playback(only when useOpenAL is false).")
	public int jsAudioFrameRate = 22050;
	@Comment("Whether to use OpenAL(performance). Set to false to use JavaSound(compatibility).")
	public boolean useOpenAL = true;
	@Comment("Whether to synchronize frame rate with vertical blanks to avoid tearing of the image. Reduces maximum potential frame rate.")
	public boolean verticalSync = false;
	@Comment("Base address of the feedback server (likes and dislikes); stubs/thumbs is a stand-in for it.")
	public String thumbsAddress = "http://localhost:8642/Thumbs/";
	@Comment("Base address of the upload server for the ad agency's adverts; stubs/uploads is a stand-in for it.")
	public String uploadsAddress = "http://localhost:8643/";
	/**
	 * Shared instance; nothing in this class assigns it, so it stays null until set elsewhere.
	 */
	public static Settings settings;
}
