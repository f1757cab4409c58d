package bogus.minigame;

/**
 * Represents a pause state that can be both read and written to.
 */
public interface PauseManager {

	/**
	 * Sets the paused state of this PauseManager
	 * @param p the pause state
	 */
	public void setPaused(boolean p);

	/**
	 * Gets whether this PauseManager is currently paused. 
	 */
	public boolean isPaused();
}
