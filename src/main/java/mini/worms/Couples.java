package mini.worms;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Entity;
import fenlanix.Sound;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;

/**
 * The places of a level's couples, two slots each. Clicking a slot puts the worm in hand there
 * (taking back the one it held) or picks its worm up. A couple with both slots filled is judged:
 * suited, it is formed for good; else it shows a broken heart. All formed completes the level.
 */
public
class Couples extends Entity
{
	private static final ColorF FADED = new ColorF(ColorF.WHITE, .5f);
	final Slot[] slots;
	final boolean[] formed;
	private boolean done;
	
	public
	Couples(int count)
	{
		super(0, 0);
		slots = new Slot[count * 2];
		formed = new boolean[count];
		for(int i = 0; i < count; i++)
		{
			slots[i * 2] = new Slot(centerX(i) - 60, centerY(i));
			slots[i * 2 + 1] = new Slot(centerX(i) + 60, centerY(i));
		}
	}
	
	public
	int count()
	{
		return formed.length;
	}
	
	/** Couples stand in two columns, rows 135 apart. */
	public
	double centerX(int i)
	{
		return 150 + (i % 2) * 280;
	}
	
	public
	double centerY(int i)
	{
		return 80 + (i / 2) * 135;
	}
	
	/** The slot under the pointer, or -1. */
	private
	int hovered()
	{
		for(int i = 0; i < slots.length; i++)
			if(Math.abs(Input.mouseX - slots[i].x) < 52 && Math.abs(Input.mouseY - slots[i].y) < 40) return i;
		return -1;
	}
	
	@Override
	public
	void step()
	{
		int i = hovered();
		if(i < 0 || formed[i / 2] || !Input.checkFrameButton(1)) return;
		WormMouse mouse = Worms.me.mouse;
		if(mouse.hasWorm())
			slots[i].receiveWorm(mouse.giveWorm(), mouse);
		else if(slots[i].worm != null)
			mouse.receiveWorm(slots[i].giveWorm(), slots[i]);
		else
			return;
		Sound.playPitched("draw");
		judge(i / 2);
	}
	
	private
	void judge(int c)
	{
		Worm a = slots[c * 2].worm, b = slots[c * 2 + 1].worm;
		if(a == null || b == null) return;
		if(!a.suits(b, Worms.me.phase))
		{
			Sound.playPitched("discard");
			return;
		}
		formed[c] = true;
		Sound.playPitched("pbbaby");
		for(boolean f : formed)
			if(!f) return;
		if(!done)
		{
			done = true;
			Worms.me.borgus.complete();
		}
	}
	
	@Override
	public
	void render()
	{
		Worms w = Worms.me;
		for(int c = 0; c < formed.length; c++)
		{
			Slot a = slots[c * 2], b = slots[c * 2 + 1];
			a.render();
			b.render();
			if(formed[c])
				w.heart.render(0, centerX(c), centerY(c), 1.5f, 1.5f, 0, ColorF.WHITE);
			else if(a.worm != null && b.worm != null)
				w.bad.render(0, centerX(c), centerY(c), 1.5f, 1.5f, 0, ColorF.WHITE);
		}
		int i = hovered();
		if(i >= 0 && slots[i].worm != null && !w.mouse.hasWorm()) w.card(slots[i].worm, Input.mouseX, Input.mouseY);
	}
	
	@Override
	public
	void destroy()
	{
		Worms.me.couples = null;
		super.destroy();
	}
	
	/** One place for a worm. */
	static
	class Slot implements WormHolder
	{
		final double x, y;
		Worm worm;
		
		Slot(double x, double y)
		{
			this.x = x;
			this.y = y;
		}
		
		void render()
		{
			Worms w = Worms.me;
			w.wormInfo.render(0, x, y, 1.25f, 1.6f, 0, FADED);
			if(worm == null) return;
			worm.render(x, y - 8, 1);
			BogusCore.egl.modelviewMatrix().push();
			BogusCore.egl.modelviewMatrix().translatef((float) x, (float) y + 22, 0);
			BogusCore.egl.modelviewMatrix().scalef(.55f, .55f, 1);
			w.font.setColor(Worms.DKBLUE);
			w.font.render(BogusCore.egl, worm.name, 0, 0, Compass.CENTER);
			BogusCore.egl.modelviewMatrix().pop();
		}
		
		@Override
		public
		Worm giveWorm()
		{
			Worm w = worm;
			worm = null;
			return w;
		}
		
		/** The worm it held, if any, goes to the holder the new one came from. */
		@Override
		public
		boolean receiveWorm(Worm w, WormHolder from)
		{
			if(worm != null) from.receiveWorm(worm, this);
			worm = w;
			return true;
		}
	}
}
