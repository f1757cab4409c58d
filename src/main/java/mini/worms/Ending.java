package mini.worms;

import bogus.core.BogusCore;

import fenlanix.Entity;

/**
 * After the last level: the couples' hearts rise, the news is told, and the world is won.
 */
public
class Ending extends Entity
{
	private int ticks;
	
	public
	Ending()
	{
		super(0, 0, 1);
		setDepth(-20);
		new HeartGen();
		alarm[0] = 420;
	}
	
	@Override
	public
	void alarmEvent(int i)
	{
		BogusCore.bogusCore.completeMinigame();
	}
	
	@Override
	public
	void step()
	{
		super.step();
		ticks++;
	}
	
	@Override
	public
	void render()
	{
		if(ticks < 120) return;
		float s = Math.min(1, (ticks - 120) / 30f);
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translatef(300, 440, 0);
		BogusCore.egl.modelviewMatrix().scalef(s, s, 1);
		Worms.text(Worms.me.font, "BEHOLD, THE \u00dcBER WORMS!");
		BogusCore.egl.modelviewMatrix().pop();
	}
}
