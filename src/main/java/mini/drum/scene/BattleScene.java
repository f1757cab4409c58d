package mini.drum.scene;

import mini.drum.Drummer;
import mini.drum.InputType;
import mini.drum.Phase;
import mini.drum.Song;

import owg.util.Calc;
import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;

/**
 * The Drummer sends beats along the floor: JUMP leaps them, and one that lands starts the battle
 * over. While he is awake, LULLABY puts him to sleep; the third one fells him.
 */
public class BattleScene extends Scene {
	private final boolean first;

	/** @param first whether this is the first try, which opens with the Drummer's words */
	public BattleScene(boolean first) {
		this.first = first;
		d.bogus.scale = 3;
		d.bogus.setVisible(true);
		d.hud.setTarget(d.bogus);
		d.hud.setInputType(InputType.FREE);
		d.hud.onSong = s -> {
			if ( s != Song.LULLABY || stage != 1 || d.drummer.isAsleep() ) return;
			d.drummer.lull();
			d.hud.flash(d.drummer.isDead() ? "The Drummer falls!" : "The Drummer nods off...");
			if ( d.drummer.isDead() ) next();
		};
	}

	@Override
	protected void act() {
		switch ( stage ) {
		case 0:
			if ( first ) d.hud.say("DRUMMER: So Bobuck taught you his little tune.", "DRUMMER: Let's see you play it while you dodge THIS!");
			d.hud.say("JUMP over his beats. LULLABY him " + Drummer.LULLS + " times.");
			d.hud.hint = Song.LULLABY;
			next();
			break;
		case 1:
			if ( time%200 == 0 && !d.drummer.isAsleep() ) {
				d.drummer.hit((int)Calc.random(4));
				final Hazard h = new Hazard(this, d.chevron, new V3D(d.drummer.x - 3, 0, 0), -0.5);
				h.setScale(new V3F(3, 3, 3));
			}
			break;
		case 2:
			if ( time > 120 ) {
				Hazard.clear();
				leave(Phase.DRUMMER_MERCY);
			}
		}
	}

	@Override
	protected void crossed(boolean struck) {
		if ( struck && stage == 1 ) fail("The beat flattens Bogus! Again!");
	}
}
