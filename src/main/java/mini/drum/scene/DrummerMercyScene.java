package mini.drum.scene;

import bogus.core.BogusCore;

import mini.drum.InputType;

/**
 * The fallen Drummer begs for mercy and lets the debt go: the world is won.
 */
public class DrummerMercyScene extends Scene {
	@Override
	protected void act() {
		if ( stage == 0 ) {
			d.hud.setInputType(InputType.NONE);
			d.drummer.undie();
			d.hud.say("DRUMMER: Enough! No more lullabies!", "DRUMMER: Keep your money, Bogus. This lesson is free.", "BOGUS: Same time next week?");
			next();
		} else if ( stage == 1 && time > 60 ) {
			destroy();
			BogusCore.bogusCore.completeMinigame();
			next();
		}
	}
}
