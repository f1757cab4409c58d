package bogus.minigame;

import bogus.core.CoreParams;

/**
 * Essential methods which Minigames should implement.
 */
public interface MinigameBase extends Disposable {

	/**
	 * Called once the minigame is loaded.
	 */
	public void init();

	/**
	 * Gets the {@link CoreParams} that this MinigameBase defines.
	 */
	public CoreParams getCoreParams();
	
	/**
	 * Performs a step on this MinigameBase.
	 */
	public void step();

	/**
	 * Performs an OpenGL render step on this MinigameBase.
	 */
	public void render();

	/**
	 * Called when this Minigame should release active disposable objects (VBOs, etc), and remove any attached
	 * listeners.
	 * 
	 * @param isGLThread whether the disposal statement is occurring on a GL thread. If true, this disposable may directly
	 * 		call OpenGL disposal methods; otherwise, it should defer this call to the GL thread.
	 */
	@Override
	public void dispose(boolean isGLThread);

	/**
	 * Called when this Minigame is completed normally.
	 */
	public void completed();

	/**
	 * Gets the PauseManager for this Minigame, or null if it has none.
	 */
	public PauseManager getPauseManager();

	/**
	 * Returns true if a keypress can currently open a pause menu on this MinigameBase.
	 * 
	 * <p><i>By default, this returns true.</i>
	 */
	public default boolean canPause() {
		return true;
	}

	/**
	 * Returns true if this game is currently paused. Delegates to the {@link PauseManager}, if this Minigame defines
	 * a non-null one; otherwise returns false.
	 */
	public default boolean isPaused() {
		// A null PauseManager means the minigame is never paused.
		PauseManager p = getPauseManager();
		if ( p != null && p.isPaused() )
			return true;
		else
			return false;
	}
}
