package mini.drum.scene;

import fenlanix.HMinigame;

import mini.drum.Drum;
import mini.drum.DrummingEntity;
import mini.drum.Phase;
import mini.drum.Song;
import mini.drum.SongEndListener;
import mini.drum.SongPlayer;

import owg.util.editor2d.EntityBase;

/**
 * One stretch of the story: a script of stages, stepped while nobody talks. A song played through
 * or a lesson repeated moves it to the next stage.
 */
abstract class Scene extends EntityBase implements SongEndListener {
	protected final Drum d = Drum.me;
	protected int stage, time;

	Scene() {
		super(HMinigame.me.getList());
	}

	/** The script: called each step while no message shows. */
	protected abstract void act();

	/** A hazard went past Bogus: struck if he was on the ground. */
	protected void crossed(boolean struck) {}

	protected void next() {
		stage ++;
		time = 0;
	}

	@Override
	public void songEndEvent() {
		next();
	}

	/**
	 * A lesson from stage base on: the teacher plays song twice, then the keys must repeat it on
	 * Bogus's drum. Stage base+4 follows.
	 */
	protected void teach(DrummingEntity teacher, Song song, int base) {
		if ( stage == base ) {
			new SongPlayer(song, teacher, this, 18, 1, 36);
			next();
		} else if ( stage == base+2 ) {
			d.hud.say("Your turn: play it with the arrow keys.");
			d.hud.setTarget(d.bogus);
			d.hud.setLesson(song, this);
			next();
		}
	}

	/** Ends this scene and enters p. */
	protected void leave(Phase p) {
		destroy();
		d.hud.onSong = null;
		d.hud.hint = null;
		d.setPhase(p, false);
	}

	/** Bogus failed: this scene and its hazards go, and the restart phase comes again. */
	protected void fail(String why) {
		destroy();
		Hazard.clear();
		d.hud.onSong = null;
		d.hud.say(why);
		d.restart();
	}

	@Override
	public void beginStep() {}

	@Override
	public void step() {
		time ++;
		if ( !d.hud.isTalking() ) act();
	}

	@Override
	public void endStep() {}

	@Override
	public void render() {}
}
