package title.fenlanix;

/**
 * Motions a Junko picks from. Each non-null part gives the change of x, y, xscale, yscale or angle
 * for one step, from the junko and the Fenlanix animation clock (0.5 per step).
 */
public enum Animator
{
	DRIFT_RIGHT((j, t) -> 2, null, null, null, null),
	DRIFT_LEFT((j, t) -> -1.5, null, null, null, null),
	FALL(null, (j, t) -> 1.5, null, null, null),
	RISE(null, (j, t) -> -1, null, null, null),
	WAVE(null, (j, t) -> 3 * Math.sin(t * 0.1), null, null, null),
	CIRCLE((j, t) -> 3 * Math.cos(t * 0.05), (j, t) -> 3 * Math.sin(t * 0.05), null, null, null),
	SPIN(null, null, null, null, (j, t) -> 0.03),
	WOBBLE(null, null, null, null, (j, t) -> 0.02 * Math.sin(t * 0.2)),
	PULSE(null, null, (j, t) -> 0.02 * Math.cos(t * 0.15), (j, t) -> 0.02 * Math.cos(t * 0.15), null),
	SQUASH(null, null, (j, t) -> 0.03 * Math.sin(t * 0.1), (j, t) -> -0.03 * Math.sin(t * 0.1), null),
	/** Turns faster the farther it is from the middle of the screen, either way. */
	TWIRL(null, null, null, null, (j, t) -> (j.pos.x() - 432) / 20000);

	public interface Animation
	{
		public double animate(Junko junko, float animation);
	}

	static final Animator[] values = values();

	public final Animation x, y, xscale, yscale, angle;

	Animator(Animation x, Animation y, Animation xscale, Animation yscale, Animation angle)
	{
		this.x = x;
		this.y = y;
		this.xscale = xscale;
		this.yscale = yscale;
		this.angle = angle;
	}
}
