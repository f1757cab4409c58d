/*
 * Plays a Song on a DrummingEntity by calling hit for one note every framesPerNote steps,
 * repeating the song repeat extra times. When it finishes, it notifies the listener if there is
 * one and destroys itself. The constructor plays the first note at once.
 */
package mini.drum;

import fenlanix.HMinigame;

import owg.util.editor2d.EntityBase;

public class SongPlayer extends EntityBase {

	private final Song song;
	private final DrummingEntity target;
	private final SongEndListener listener;
	private final int framesPerNote, framesBetweenRepeat;
	private int repeat;
	private int noteAt = -1, frameAt = 0;
	
	
	public SongPlayer(Song song, DrummingEntity target, SongEndListener listener, int framesPerNote, int repeat, int framesBetweenRepeat) {
		super(HMinigame.me.getList());
		this.song = song;
		this.target = target;
		this.listener = listener;
		this.framesPerNote = framesPerNote;
		this.repeat = repeat;
		this.framesBetweenRepeat = framesBetweenRepeat;
		
		advance();
	}
	
	
	/**
	 * The last note starts frameAt at -framesBetweenRepeat, so the gap after it is
	 * framesPerNote+framesBetweenRepeat. That includes the final play, which delays completion.
	 * repeat=0 plays once; repeat=1 plays twice.
	 */
	private void advance() {
		noteAt ++;
		if ( noteAt == song.getSongLength()-1 ) frameAt = -framesBetweenRepeat;
		else frameAt = 0;
		if ( noteAt >= song.getSongLength() ) {
			repeat --;
			if ( repeat < 0 ) {
				complete();
				return;
			}
			noteAt = 0;
		}
		target.hit( song.getSong()[noteAt] );
	}
	
	private void complete() {
		if ( listener != null ) listener.songEndEvent();
		destroy();
	}

	@Override
	public void beginStep() {		
	}

	@Override
	public void step() {
		frameAt ++;
		if ( frameAt >= framesPerNote ) advance();
	}

	@Override
	public void endStep() {		
	}

	@Override
	public void render() {
	}
	
}
