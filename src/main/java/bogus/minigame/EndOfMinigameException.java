/*
 * Unchecked exception carrying an optional next world; load() starts that world through
 * BogusCore.loadMinigame and returns false when none was given.
 */
package bogus.minigame;

import bogus.core.BogusCore;

import world.World;

public class EndOfMinigameException extends RuntimeException {
	private final World worldToLoad;
	private static final long serialVersionUID = -1757746612602178809L;
	
	public EndOfMinigameException(World worldToLoad) {
		this.worldToLoad = worldToLoad;
	}
	
	/**
	 * @return true if a world was indeed loaded.
	 */
	public boolean load() {
		if ( worldToLoad != null ) {
			BogusCore.loadMinigame(worldToLoad);
			return true;
		} else return false;
	}
}
