package mini.drum;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.minigame.Disposable;
import bogus.userInput.Input;

import fenlanix.HMinigame;

import graphics.Shape;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.function.Consumer;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Drawn over the scene: messages, the songs known, the lesson and a white fade. It also takes the
 * arrow keys and hits target's drum with them, as inputType says. While a message shows the keys
 * don't drum; Enter or space dismisses it, or it goes by itself.
 */
public class HUD extends EntityBase implements Disposable {
	private static final int[] KEYS = { KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN };
	/** A full-screen white at this alpha; it fades by itself over a second. */
	public float whiteOver;
	/** Told of each song played freely while song events are on. */
	public Consumer<Song> onSong;
	/** The song a scene asks for now, drawn highlighted. */
	public Song hint;
	/** Lesson notes played right and wrong. */
	public int hits, misses;
	private final ArrayDeque<String> messages = new ArrayDeque<>();
	private final ArrayList<Integer> played = new ArrayList<>();
	private int messageTime, progress, flashTime;
	private String flash;
	private boolean displayIcons, performSongEvents;
	private double roadSpeedMultiplier = 1;
	private InputType inputType = InputType.NONE;
	private DrummingEntity target;
	private Song lesson;
	private SongEndListener lessonListener;
	private final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("comic").deriveFont(Font.BOLD, 20f), ColorF.WHITE);
	private final TTFFontRenderer arrows = new TTFFontRenderer(TTFFontRenderer.getFont("DejaVuSansMono").deriveFont(Font.BOLD, 24f), ColorF.WHITE);

	public HUD() {
		super(HMinigame.me.getList(), Integer.MIN_VALUE+1);
	}

	/** Queues lines to show one after another. */
	public void say(String... lines) {
		for ( String l : lines ) messages.add(l);
	}

	public boolean isTalking() {
		return !messages.isEmpty();
	}

	public void clearAllMessages() {
		messages.clear();
		messageTime = 0;
	}

	/** A short word in the middle of the screen, for a second; it doesn't stop the keys. */
	public void flash(String text) {
		flash = text;
		flashTime = 60;
	}

	public void setDisplayIcons(boolean display) {
		displayIcons = display;
	}

	public void setMusicVolume(double volume) {
		Audio.fadeMusic(volume, 30);
	}

	public void setInputType(InputType type) {
		inputType = type;
		played.clear();
	}

	public InputType getInputType() {
		return inputType;
	}

	public void setTarget(DrummingEntity target) {
		this.target = target;
	}

	/** With this on, JUMP makes the target jump and onSong hears every song played freely. */
	public void setPerformSongEvents(boolean perform) {
		performSongEvents = perform;
	}

	public void setRoadSpeedMultiplier(double multiplier) {
		roadSpeedMultiplier = multiplier;
	}

	public double getRoadSpeed() {
		return Road.SPEED*roadSpeedMultiplier;
	}

	/** The keys must now repeat song, note by note; listener hears when it is played through. */
	public void setLesson(Song song, SongEndListener listener) {
		lesson = song;
		lessonListener = listener;
		progress = 0;
		setInputType(InputType.REPEAT);
	}

	public Song getLesson() {
		return lesson;
	}

	/** How many notes of the lesson are played right in a row. */
	public int getProgress() {
		return progress;
	}

	/**
	 * One arrow key: hits the target's drum, then counts against the lesson (a wrong note starts
	 * it over) or, played freely, ends any song known.
	 */
	public void play(int note) {
		if ( inputType == InputType.NONE || target == null ) return;
		target.hit(note);
		if ( inputType == InputType.REPEAT ) {
			if ( note != lesson.getSong()[progress] ) {
				misses ++;
				progress = 0;
				flash("Miss!");
			} else if ( ++progress == lesson.getSongLength() ) {
				hits ++;
				setInputType(InputType.NONE);
				flash("Well played!");
				lessonListener.songEndEvent();
			} else hits ++;
			return;
		}
		played.add(note);
		if ( played.size() > 8 ) played.remove(0);
		for ( Song s : Drum.me.availableSongs ) {
			if ( s.endsWith(played) ) {
				played.clear();
				if ( performSongEvents ) {
					flash(s + "!");
					if ( s == Song.JUMP ) target.jump();
					if ( onSong != null ) onSong.accept(s);
				}
				return;
			}
		}
	}

	@Override
	public void beginStep() {}

	@Override
	public void step() {
		if ( whiteOver > 0 ) whiteOver -= 1/60f;
		if ( flashTime > 0 ) flashTime --;
		if ( !messages.isEmpty() ) {
			if ( ++messageTime > 120 + 3*messages.peek().length() || Input.checkFrameKey(KeyEvent.VK_ENTER) || Input.checkFrameKey(KeyEvent.VK_SPACE) ) {
				messages.poll();
				messageTime = 0;
			}
			return;
		}
		for ( int i=0 ; i<KEYS.length ; i++ )
			if ( Input.checkFrameKey(KEYS[i]) ) play(i);
	}

	@Override
	public void endStep() {}

	@Override
	public void render() {
		BogusCore.egl.setDepthTestEnabled(false);
		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().ortho(0, HMinigame.width, HMinigame.height, 0, -1, 1);
		BogusCore.egl.modelviewMatrix().identity();
		if ( whiteOver > 0 ) {
			BogusCore.egl.setColor(ColorF.WHITE);
			BogusCore.egl.setAlpha(Math.min(1, whiteOver));
			Shape.drawRectangle(0, 0, HMinigame.width, HMinigame.height);
		}
		if ( displayIcons ) {
			int y = 8;
			for ( Song s : Drum.me.availableSongs ) {
				box(8, y, 300, 30);
				text(arrows, s + " " + s.arrows(), 16, y+2, s == hint ? ColorF.YELLOW : ColorF.WHITE);
				y += 34;
			}
		}
		if ( inputType == InputType.REPEAT ) {
			box(282, 300, 300, 44);
			for ( int i=0 ; i<lesson.getSongLength() ; i++ )
				text(arrows, Song.ARROWS.substring(lesson.getSong()[i], lesson.getSong()[i]+1), 300+i*44, 306, i < progress ? ColorF.GREEN : ColorF.WHITE);
		}
		if ( flashTime > 0 ) {
			box(332, 130, 200, 40);
			font.setColor(ColorF.YELLOW);
			font.render(BogusCore.egl, flash, 432, 138, Compass.NORTH);
		}
		if ( !messages.isEmpty() ) {
			box(32, 392, 800, 80);
			text(font, messages.peek(), 48, 404, ColorF.WHITE);
		}
		BogusCore.egl.setDepthTestEnabled(true);
		BogusCore.egl.setCullFaceEnabled(true);
	}

	private static void box(float x, float y, float w, float h) {
		BogusCore.egl.setColor(ColorF.BLACK);
		BogusCore.egl.setAlpha(0.6f);
		Shape.drawRectangle(x, y, w, h);
		BogusCore.egl.setAlpha(1);
	}

	private static void text(TTFFontRenderer f, String s, float x, float y, ColorF c) {
		f.setColor(c);
		f.renderConstrained(BogusCore.egl, s, x, y, Compass.NORTHWEST, 770);
	}

	@Override
	public void dispose(boolean isGLThread) {
		if ( !font.isDisposed() ) font.dispose();
		if ( !arrows.isDisposed() ) arrows.dispose();
	}
}
