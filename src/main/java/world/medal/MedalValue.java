/*
 * Fixed set of four medal grades with display names, built on OwgEnum; the private constructor
 * keeps other classes from adding grades.
 */
package world.medal;

import owg.util.data.OwgEnum;

public class MedalValue extends OwgEnum<MedalValue> {

	public static final MedalValue BIG_MEDAL = new MedalValue("Big Medal");
	public static final MedalValue MEDAL = new MedalValue("Medal");
	public static final MedalValue HALF_MEDAL = new MedalValue("Half Medal");
	public static final MedalValue SMALL_MEDAL = new MedalValue("Lil' Medal");
	
	private MedalValue(String name) {
		super(name, true);
	}

}
