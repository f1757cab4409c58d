package title;

import bogus.minigame.ConcatenatedMinigame;

import world.World;

/**
 * The title sequence of the demo: the same intro, then the demo selector instead of the menu.
 */
public class DemoTitle extends ConcatenatedMinigame
{
	public DemoTitle()
	{
		super(World.ODDWARG, World.WARNING, World.FENLANIX, World.DEMO_SELECT);
	}
}
