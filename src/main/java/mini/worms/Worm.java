package mini.worms;

import owg.util.Calc;
import owg.util.opengl.ColorF;

/**
 * One worm: its genes (colour and pattern) and its personality (what it is and what it likes).
 */
public
class Worm
{
	public static final ColorF[] COLORS = {new ColorF("#F07AB0"), new ColorF("#6CCB5F"), new ColorF("#5D8FE8"), new ColorF("#F2D34B")};
	public static final String[] PATTERNS = {"PLAIN", "SPOTTED", "STRIPED"};
	public static final String[] TRAITS = {"SHY", "LOUD", "SILLY", "SERIOUS"};
	private static final String[] NAMES = {"WIGGLES", "SQUIRMY", "NOODLE", "SLIM JIM", "DIRK", "GLORB", "WORMELIA", "BERTHA",
			"SLINKY", "GUSTAV", "MUDDY", "LOLA", "DUG", "PIPPA", "CHUCK", "ENID"};
	
	public final String name;
	public final int color, pattern, is, likes;
	
	public
	Worm(int color, int pattern, int is, int likes)
	{
		this.name = NAMES[(int) Calc.random(NAMES.length)];
		this.color = color;
		this.pattern = pattern;
		this.is = is;
		this.likes = likes;
	}
	
	/** A worm with every gene and trait chosen at random. */
	public static
	Worm random()
	{
		return new Worm((int) Calc.random(COLORS.length), (int) Calc.random(PATTERNS.length), (int) Calc.random(TRAITS.length), (int) Calc.random(TRAITS.length));
	}
	
	/**
	 * A random worm that suits this one by the rules of level p; what those rules leave free stays
	 * random.
	 */
	public
	Worm partner(Phase p)
	{
		Worm r = random();
		boolean persona = p != Phase.LEVEL1;
		return new Worm(color, p == Phase.LEVEL3 ? pattern : r.pattern, persona ? likes : r.is, persona ? is : r.likes);
	}
	
	/**
	 * LEVEL1 pairs by colour; LEVEL2 also wants each worm to be what the other likes; LEVEL3 also
	 * wants the same pattern.
	 */
	public
	boolean suits(Worm o, Phase p)
	{
		if(color != o.color) return false;
		if(p == Phase.LEVEL1) return true;
		return is == o.likes && likes == o.is && (p != Phase.LEVEL3 || pattern == o.pattern);
	}
	
	/** The lines of its info card. */
	public
	String info()
	{
		return name + "\n" + PATTERNS[pattern] + "\nIS " + TRAITS[is] + "\nLIKES " + TRAITS[likes];
	}
	
	public
	void render(double x, double y, float scale)
	{
		Worms.me.worm.render(0, x, y, scale, scale, 0, COLORS[color]);
	}
}
