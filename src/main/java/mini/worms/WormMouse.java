package mini.worms;

import bogus.userInput.Input;

import fenlanix.Entity;

/**
 * The worm in the player's hand: it follows the pointer, drawn above everything with its info
 * card.
 */
public
class WormMouse extends Entity implements WormHolder
{
	Worm worm;
	
	public
	WormMouse()
	{
		super(0, 0);
		setDepth(-100);
	}
	
	public
	boolean hasWorm()
	{
		return worm != null;
	}
	
	@Override
	public
	void step()
	{
	}
	
	@Override
	public
	void render()
	{
		if(worm != null)
		{
			worm.render(Input.mouseX, Input.mouseY, 1.2f);
			Worms.me.card(worm, Input.mouseX, Input.mouseY);
		}
	}
	
	@Override
	public
	Worm giveWorm()
	{
		Worm w = worm;
		worm = null;
		return w;
	}
	
	/** The hand holds one worm: it refuses a second, and nothing. */
	@Override
	public
	boolean receiveWorm(Worm w, WormHolder from)
	{
		if(worm != null || w == null) return false;
		worm = w;
		return true;
	}
}
