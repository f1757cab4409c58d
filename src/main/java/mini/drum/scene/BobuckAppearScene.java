package mini.drum.scene;

import mini.drum.Bobuck;
import mini.drum.Phase;

/**
 * The chase stops: Bobuck drops from the sky beside Bogus and takes him away.
 */
public class BobuckAppearScene extends Scene {
	public BobuckAppearScene() {
		d.bobuck = new Bobuck(d.bogus.x - 6, 400);
		d.bobuck.ystart = 432;
		d.bobuck.scale = 1.2;
		d.bobuck.angle = 1.5707964;
		d.bogus.hspeed = d.drummer.hspeed = 0;
	}

	@Override
	protected void act() {
		if ( stage == 0 ) {
			if ( d.bobuck.onGround() ) next();
		} else if ( stage == 1 ) {
			d.hud.say("BOBUCK: Hold it!", "BOBUCK: I am Bobuck. I taught the Drummer all he knows.", "BOBUCK: All but one song. Come with me.");
			next();
		} else {
			d.hud.whiteOver = 1;
			leave(Phase.BOBUCK_LESSON);
		}
	}
}
