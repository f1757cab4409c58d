/*
 * Cutscene shown after level 1 or 2, run by a chain of alarms. Alarm 0 after 200 steps shatters
 * the hearts; alarm 1 after 50 more enters the BREAKUP phase. Alarm 5 after 90 starts the
 * slide-in, and alarm 2 after 90 shows the title. Alarm 3 after 240 lights the idea bulb and body
 * text, and alarm 4 after 300 destroys this entity and moves to level 2 or 3. Nothing is drawn
 * until the slide-in value in becomes positive.
 */
package mini.worms;

import bogus.core.BogusCore;

import fenlanix.Entity;
import fenlanix.Fenlanix;
import fenlanix.Shake;
import fenlanix.Sound;
import fenlanix.Sprite;

import owg.util.Calc;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;

public
class Breakup extends Entity
{
	private final HeartGen hearts;
	/**
	 * One shake each: 0 moves the title, 1 the body, 2 the figure and 3 the bulb.
	 */
	private final Shake[] shakes = Shake.shake(4);
	/**
	 * Random points over the 864 by 486 screen; render uses each z to enlarge that point's sprite.
	 */
	private final V3D[] bad = Fenlanix.generateRandomPoints(864.0, 486.0, 1, 96);
	
	private float in;
	private float textIn;
	private float textInB;
	private float excitement = 1;
	private float idea = 0;
	private int ticks;
	private final Sprite bulb = new Sprite("idea");
	private final Phase prev;
	private final String title;
	private final String body;
	
	public
	Breakup(Phase prev)
	{
		super(0, 0, 6);
		
		this.prev = prev;
		sprite = new Sprite("distraught");
		hearts = new HeartGen();
		alarm[0] = 200;
		// The game phase given here picks the wording for both texts.
		title = prev == Phase.LEVEL1 ? "What in the honking heck?!\nThe worms have broken up!" : "What in the name of a shiny ship?!\nThe worms have broken up again!";
		body = prev == Phase.LEVEL1 ? "Looks like I need to adjust\nmy pairing requirements!" : "This time no holding back! I'm\nbusting out the heavy-duty\nrequirement!";
	}
	
	public
	void alarmEvent(int i)
	{
		if(i == 0)
		{
			hearts.shatter();
			alarm[1] = 50;
		}
		else if(i == 1)
		{
			advancePhase(Phase.BREAKUP);
			alarm[5] = 90;
		}
		else if(i == 2)
		{
			textIn = .1f;
			Sound.playPitched("shout");
			alarm[3] = 240;
		}
		else if(i == 3)
		{
			textInB = .1f;
			excitement = 1.4f;
			Sound.play("idea");
			idea = 1;
			sprite = new Sprite("motivated");
			Sound.playPitched("pbbaby");
			alarm[4] = 300;
		}
		else if(i == 4)
		{
			if(prev == Phase.LEVEL1)
				advancePhase(Phase.LEVEL2);
			else
				advancePhase(Phase.LEVEL3);
		}
		else if(i == 5)
		{
			in = .1f;
			alarm[2] = 90;
		}
	}
	
	private
	void advancePhase(Phase p)
	{
		if(p == Phase.BREAKUP)
		{
			// Borgus is destroyed only when couples is non-null.
			if(Worms.me.couples != null)
			{
				Worms.me.couples.destroy();
				Worms.me.borgus.destroy();
			}
		}
		else if(p == Phase.LEVEL2 || p == Phase.LEVEL3)
		{
			// On a level change this entity is destroyed before the new phase is set.
			destroy();
		}
		Worms.me.setPhase(p);
	}
	
	@Override
	public
	void step()
	{
		excitement = (float) Calc.approachDiv(excitement, 1, 10);
		alarmStep();
		ticks++;
		// Each value starts at .1 from its alarm and stops once it reaches 1; in takes about 36
		// steps, the texts about 9.
		if(in > 0 && in < 1) in += .025f;
		if(textIn > 0 && textIn < 1) textIn += .1f;
		if(textInB > 0 && textInB < 1) textInB += .1f;
		// Falls from 1 by .005 a step, so the bulb shows for about 200 steps; render ignores the
		// values below zero.
		idea -= .005f;
	}
	
	@Override
	public
	void destroy()
	{
		for(int i = 0; i < shakes.length; i++)
		{
			shakes[i].destroy();
			shakes[i] = null;
		}
		super.destroy();
	}
	
	public
	void render()
	{
		if(in > 0)
		{
			
			for(V3D p : bad)
			{
				// Size grows from 1 to 4 with z and scales with in as the scene slides in.
				float scale = 1 + (float)(p.z() * 3.0);
				scale *= in;
				// t lies between 243 and 486; points in the top half start t pixels above and the
				// rest t below, both reaching their place at in = 1. Example: in .1, t 300 gives a
				// 270-pixel offset.
				double t = 243.0 + Math.abs(p.y() % 243.0);
				Worms.me.bad.render(0, p.x(), p.y() + Calc.fastSin((float) (p.x() + p.y() + ticks / 30.0f)) * 3 + (p.y() < 243 ? t * (in) - t : t - t * in), scale, scale, 0, ColorF.WHITE);
			}
			
			// Cycles three frames, one every 20 steps, and rises from 300 pixels down until in
			// reaches about .91.
			sprite.render(ticks / 20.0 % 3.0, 232 + shakes[2].x, 320 + shakes[2].y + (300 - (300 * Math.min(1, in * 1.1f))), .9f + Calc.fastSin(ticks / 20.0f) * .025f, (.92f + (Calc.fastCos((ticks + 8) / 20.0f) * .02f)) * excitement, 0, ColorF.WHITE);
			
			if(idea > 0)
			{
				// Lifts 20 pixels per unit of excitement above 1; 1.4 raises it 8 pixels.
				bulb.render(0, 232 + shakes[3].x, 100 + shakes[3].y - 20 * (excitement - 1),
						.150f + Calc.fastSin((ticks + 3) / 20.0f) * .01f,
						.150f + Calc.fastSin((ticks + 5) / 20.5f) * .01f,
						0, new ColorF(ColorF.WHITE, idea));
			}
			if(textIn > 0)
			{
				BogusCore.egl.modelviewMatrix().push();
				BogusCore.egl.modelviewMatrix().translated(420 + shakes[0].x, 150 + shakes[0].y, 0);
				// Grows with textIn to 1.125 wide and 1.35 tall.
				float s = textIn * 1.125f;
				BogusCore.egl.modelviewMatrix().scalef(s, s * 1.2f, 1);
				Worms.text(Worms.me.font, title);
				BogusCore.egl.modelviewMatrix().pop();
			}
			if(textInB > 0)
			{
				BogusCore.egl.modelviewMatrix().push();
				BogusCore.egl.modelviewMatrix().translated(430 + shakes[1].x, 280 + shakes[1].y, 0);
				float s = textInB * 1.125f;
				BogusCore.egl.modelviewMatrix().scalef(s, s * 1.2f, 1);
				Worms.text(Worms.me.font, body);
				BogusCore.egl.modelviewMatrix().pop();
			}
		}
	}
}
