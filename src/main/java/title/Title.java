package title;

import bogus.minigame.ConcatenatedMinigame;

import world.World;

/**
 * The title sequence: splash, warning, logo animation, then the main menu.
 */
public class Title extends ConcatenatedMinigame
{
	public Title()
	{
		super(World.ODDWARG, World.WARNING, World.FENLANIX, World.MAINMENU);
	}
}
