package mini.owg;

/**
 * Plain stand-in for a world whose code is not part of this program: an empty world with the pause
 * menu (Escape), whose quit arrow leads back to the map. The worlds named in the README extend it.
 */
public abstract class StandInWorld extends OwgMinigame {
	@Override
	protected void init2() {}

	@Override
	public void completed() {}
}
