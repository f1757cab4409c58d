/*
 * Unlocks once the world stat under its key is above zero; update returns true only on the call
 * that unlocks it, and false once unlocked.
 */
package world.medal;

import world.World;

public class BooleanMedal extends Medal {
	
	private final String name;
	
	public BooleanMedal(final String name, final String key, final MedalValue value) {
		super(value);
		this.name = name;
		this.key = key;
	}

	@Override
	public boolean update(World w) {
		if (unlocked) return false;
		unlocked = w.stats.get(key) > 0;
		return unlocked;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getMapText(World w) {
		return "";
	}

}
