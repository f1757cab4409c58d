package mini.drum.scene;

import bogus.core.BogusCore;

import mini.drum.Drum;
import mini.drum.ModelEntity;
import mini.drum.Phase;
import mini.drum.Song;

import owg.util.euclidian.V3D;
import owg.util.opengl.ObjModel;

import world.Global;

/**
 * Cones come down the road: JUMP leaps each; one hit and the phase starts over. After the last,
 * CONSTRUCTION closes the road behind Bogus and the Drummer runs into it.
 */
public class ConeScene extends Scene {
	public static final int CONES = 5;
	private final ObjModel cone = ObjModel.get(BogusCore.egl, Global.contentRelative("cone.obj"), null, null);
	private int spawned, passed;

	public ConeScene() {
		d.setRestartPhase(Phase.VIDEO_GAME2);
		d.hud.setRoadSpeedMultiplier(1);
	}

	/** A road works sign beside the road at x, one of the scene's models. */
	public static void addSign(int x) {
		Drum.me.addModel(new ModelEntity("sign.obj", new V3D(x, 432, -8)));
	}

	@Override
	protected void act() {
		switch ( stage ) {
		case 0:
			d.hud.say("Cones! Play JUMP to leap them.");
			d.hud.hint = Song.JUMP;
			next();
			break;
		case 1:
			if ( time%120 == 0 && spawned < CONES ) {
				new Hazard(this, cone, new V3D(d.bogus.x - 45, 432, 0), d.hud.getRoadSpeed());
				spawned ++;
			}
			if ( passed == CONES ) next();
			break;
		case 2:
			d.hud.say("DRUMMER: You can't outrun me, Bogus!", "Play CONSTRUCTION to close the road behind you!");
			d.hud.hint = Song.CONSTRUCTION;
			d.hud.onSong = s -> {
				if ( s != Song.CONSTRUCTION || stage != 3 ) return;
				for ( int i=-1 ; i<=1 ; i++ )
					d.addModel(new ModelEntity(cone, new V3D(d.bogus.x + 5, 432, i*1.5)));
				d.drummer.hspeed = 0;
				d.drummer.angle = 0;
				d.hud.flash("The Drummer trips!");
				next();
			};
			next();
			break;
		case 4:
			if ( time > 90 ) leave(Phase.BOBUCK_APPEAR);
		}
	}

	@Override
	protected void crossed(boolean struck) {
		if ( struck ) {
			// Both run again from where the phase put them.
			d.bogus.x = 437;
			d.drummer.x = 450;
			fail("Bogus tripped on a cone!");
		}
		else passed ++;
	}
}
