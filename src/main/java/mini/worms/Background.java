/*
 * Backdrop entity at depth 10000 with an empty step, drawn by Worms.me.background().
 */
package mini.worms;

import fenlanix.Entity;

public
class 	Background 		extends Entity
{
	public
	Background()
	{
		super(0, 0);
		setDepth(10000);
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
		Worms.me.background();
	}
}
