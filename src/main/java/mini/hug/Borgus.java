package mini.hug;

import bogus.core.BogusCore;

import fenlanix.Sound;

import mini.owg.MinEntity;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;

import world.World;

/**
 * A Borgus standing in a stage. Asked for a hug, he answers with the stage's fixed answer in a
 * bubble over his head.
 */
public class Borgus extends MinEntity {
	public final boolean yes;
	public boolean asked, hugged;

	public Borgus(V2D pos, boolean yes) {
		super(pos);
		this.yes = yes;
		setDepth(-(int) pos.y());
	}

	/** Whether Bogus at (x, y) would overlap him: half of both widths, half of both heights. */
	boolean blocks(double x, double y) {
		return Math.abs(x - pos.x()) < 36 && Math.abs(y - pos.y()) < 52;
	}

	/**
	 * Bogus touches him: the first touch asks; after a yes the next one hugs, after a no it starts
	 * the stage over. Hugging all of the first stage's Borguses sets "secret".
	 */
	public void touch() {
		if (!asked)
			asked = true;
		else if (!yes) {
			Sound.playPitched("again");
			Hug.me.startStage();
		}
		else if (!hugged) {
			hugged = true;
			Sound.playPitched("hug");
			boolean all = true;
			for (Borgus b : Hug.me.borguses)
				all &= b.hugged;
			if (all && Hug.me.stage == 0)
				World.HUG.stats.set("secret", 1);
		}
	}

	@Override
	public void render() {
		Hug.me.borgusSprite.render(0, pos.x(), pos.y());
		if (asked) {
			Hug.me.bubbleSprite.render(0, pos.x(), pos.y() - 52);
			Hug.me.font.render(BogusCore.egl, hugged ? "<3" : yes ? "YES" : "NO", (float) pos.x(), (float) pos.y() - 52,
					Compass.CENTER);
		}
	}
}
