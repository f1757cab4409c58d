package mini.drum.scene;

import mini.drum.Phase;

/**
 * A road works sign goes up beside the road.
 */
public class ConeAppearScene extends Scene {
	@Override
	protected void act() {
		if ( stage == 0 ) {
			ConeScene.addSign(432);
			d.hud.say("ROAD WORK AHEAD.");
			next();
		} else leave(Phase.VIDEO_GAME2);
	}
}
