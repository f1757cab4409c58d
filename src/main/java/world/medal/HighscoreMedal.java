/*
 * Unlocks when the world's score stat exceeds goalScore; update returns true only on the call that
 * unlocks it, and false afterwards.
 */
package world.medal;

import world.World;

public class HighscoreMedal extends Medal {
	
	private final String name;
	private final int goalScore;
	
	public HighscoreMedal(final String name, final int goalScore, final MedalValue value) {
		super(value);
		this.name = name;
		this.goalScore = goalScore;
		key = Medal.SCORE;
	}

	@Override
	public boolean update(final World w) {
		if (unlocked) return false;
		// Strictly greater: with a goal of 1000, a score of exactly 1000 does not unlock.
		unlocked = w.stats.get(key) > goalScore;
		return unlocked;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String getMapText(World w) {
		return "HIGH SCORE: " + ((int)w.stats.get(key)) + "\nGOAL SCORE: " + goalScore;
	}

}
