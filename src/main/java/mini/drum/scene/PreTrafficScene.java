package mini.drum.scene;

import mini.drum.Phase;
import mini.drum.Song;

/**
 * The chase on an open road: JUMP leaps, for practice, until the road works come.
 */
public class PreTrafficScene extends Scene {
	public PreTrafficScene() {
		d.hud.setRoadSpeedMultiplier(1);
		d.bogus.setSweating(true);
		d.drummer.setSweating(true);
	}

	@Override
	protected void act() {
		if ( stage == 0 ) {
			d.hud.say("The Drummer gives chase!", "Keep running. Play JUMP to leap.");
			d.hud.hint = Song.JUMP;
			next();
		} else if ( time > 300 ) leave(Phase.CONES_APPEAR);
	}
}
