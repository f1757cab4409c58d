/*
 * Abstract medal whose subclasses pick a stats key and set unlocked from the World's stats in
 * update; SCORE and COMPLETION are key names for that lookup.
 */
package world.medal;

import world.World;

public abstract class Medal {
	
	public static final String SCORE = "score";
	public static final String COMPLETION = "win";
	
	public final MedalValue value;
	protected String key;
	protected boolean unlocked;
	
	public Medal(final MedalValue value) {
		this.value = value;
	}
	
	public abstract String getName();
	
	public abstract String getMapText(final World w);
	
	public abstract boolean update(final World w);
	
	public boolean isUnlocked() {
		return unlocked;
	}
	
	public String iconName() {
		return "defaultMedal";
	}

}
