/*
 * Steps through the studio lesson by stage: named stages speak, switch phase or set up the HUD,
 * and the rest call teach. Stages 13 and 14 send both runners along -x, then leave for
 * VIDEO_GAME1.
 */
package mini.drum.scene;

import mini.drum.InputType;
import mini.drum.Phase;
import mini.drum.Song;

/**
 * The studio: the Drummer teaches JUMP and CONSTRUCTION (INTRO, LEARN2), Bogus plays them from
 * memory (LEARN3), then bolts without paying (RUNNING_OUT).
 */
public class IntroScene extends Scene {
	public IntroScene() {
		d.camera.pos.set(432, 234, 26);
		d.camera.lookat.set(432, 239, 0);
		d.bogus.x = 428;
		d.drummer.x = 437;
		d.bogus.z = d.drummer.z = 4;
		d.bogus.setDrumVisible(true);
		d.drummer.setDrumVisible(true);
		d.hud.setInputType(InputType.NONE);
	}

	@Override
	protected void act() {
		switch ( stage ) {
		case 0:
			d.hud.say("DRUMMER: Welcome to your weekly drum lesson, Bogus.", "DRUMMER: Listen closely. This beat is called JUMP.");
			next();
			break;
		case 5:
			d.setPhase(Phase.LEARN2, false);
			d.hud.say("DRUMMER: Good. Now this one: CONSTRUCTION.");
			next();
			break;
		case 10:
			d.availableSongs.add(Song.CONSTRUCTION);
			d.setPhase(Phase.LEARN3, false);
			d.hud.setDisplayIcons(true);
			d.hud.setInputType(InputType.FREE);
			d.hud.setPerformSongEvents(true);
			d.hud.hint = Song.JUMP;
			// The hints must be played in order: JUMP moves the hint on to CONSTRUCTION, and
			// CONSTRUCTION clears it and advances the stage. Any other song does nothing.
			d.hud.onSong = s -> {
				if ( s != d.hud.hint ) return;
				d.hud.hint = s == Song.JUMP ? Song.CONSTRUCTION : null;
				if ( d.hud.hint == null ) next();
			};
			d.hud.say("DRUMMER: The songs you know are up in the corner.", "DRUMMER: Now from memory: JUMP, then CONSTRUCTION.");
			next();
			break;
		case 12:
			d.setPhase(Phase.RUNNING_OUT, false);
			d.hud.onSong = null;
			d.hud.setInputType(InputType.NONE);
			d.hud.say("DRUMMER: Splendid. That will be two hundred dollars.", "BOGUS: ...", "BOGUS: RUN!");
			next();
			break;
		case 13:
			d.bogus.animate(d.bogus.RUN);
			d.bogus.angle = -1.5707964;
			d.bogus.hspeed = -0.25;
			next();
			break;
		case 14:
			// Only time 50 queues this line, so it is said once. Above 50 the drummer runs after
			// Bogus at the same speed, and above 110 the scene leaves.
			if ( time == 50 ) d.hud.say("DRUMMER: Come back here with my money!");
			if ( time > 50 ) {
				d.drummer.animate(d.drummer.RUN);
				d.drummer.angle = -1.5707964;
				d.drummer.hspeed = -0.25;
			}
			if ( time > 110 ) leave(Phase.VIDEO_GAME1);
			break;
		default:
			// Every other stage teaches: stages below 5 teach JUMP with 1, and later ones teach
			// CONSTRUCTION with 6. For example, stage 7 gives teach(drummer, CONSTRUCTION, 6).
			teach(d.drummer, stage < 5 ? Song.JUMP : Song.CONSTRUCTION, stage < 5 ? 1 : 6);
		}
	}
}
