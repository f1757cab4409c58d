package mini.drum;

import owg.util.euclidian.MatrixStack;

/**
 * The teacher. In the final battle he can be lulled to sleep; lulled often enough he falls.
 */
public class Drummer extends DrummingEntity {
	public static final int LULLS = 3;
	private int lulls, sleep;
	private boolean dead;

	public Drummer(double x, double y) {
		super("drummer.obj", x, y);
	}

	/** Stands him on his block across from Bogus, wide awake. */
	public void battlePrepare() {
		x = 20;
		angle = 0;
		scale = 3;
		undie();
	}

	/** Back to his feet and fully awake: the battle starts over. */
	public void undie() {
		dead = false;
		lulls = sleep = 0;
		setVisible(true);
	}

	/** One lullaby: he sleeps for a while; the last one fells him. */
	public void lull() {
		lulls ++;
		sleep = 300;
		dead = lulls >= LULLS;
	}

	public boolean isAsleep() {
		return sleep > 0 || dead;
	}

	public boolean isDead() {
		return dead;
	}

	@Override
	public void step() {
		super.step();
		if ( sleep > 0 ) sleep --;
	}

	@Override
	protected void pose(MatrixStack mv) {
		// Asleep he slumps; fallen he lies flat.
		if ( dead ) mv.rotatef(1.5707964f, 0, 0, 1);
		else if ( sleep > 0 ) mv.rotatef(0.5f, 1, 0, 0);
		else super.pose(mv);
	}
}
