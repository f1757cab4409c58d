/*
 * Runs Bobuck's lesson by stage: stage 0 speaks, stages 1 to 4 call teach with Bobuck and LULLABY,
 * stage 5 adds LULLABY to the songs known, and stage 6 whites out and moves to FINAL.
 */
package mini.drum.scene;

import mini.drum.Phase;
import mini.drum.Song;

/**
 * In a white nowhere, Bobuck teaches the LULLABY.
 */
public class BobuckLessonScene extends Scene {
	@Override
	protected void act() {
		if ( stage == 0 ) {
			d.hud.say("BOBUCK: This is the LULLABY. No drummer stays awake through it.", "BOBUCK: Listen.");
			next();
		} else if ( stage == 5 ) {
			d.availableSongs.add(Song.LULLABY);
			d.hud.say("BOBUCK: Now go, and put him to sleep.");
			next();
		} else if ( stage == 6 ) {
			d.hud.whiteOver = 1;
			leave(Phase.FINAL);
		} else teach(d.bobuck, Song.LULLABY, 1);
	}
}
