package title.fenlanix;

public enum Animator {
	;
	public interface Animation {
		public double animate(Junko junko, float animation);
	}
	public static Animator[] values;
	public Animation x, y, xscale, yscale, angle;
}
