package mini.worms;

/**
 * The stages of the world: three levels, each with stricter pairing rules, and the breakup
 * between them.
 */
public
enum Phase
{
	LEVEL1, LEVEL2, LEVEL3, BREAKUP
}
