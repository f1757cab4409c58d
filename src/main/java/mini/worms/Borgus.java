/*
 * Clickable matchmaker face that holds a shuffled deck of worms. Clicking it while the mouse holds
 * a worm puts that worm back at the end of the deck, and clicking with an empty mouse hands over
 * the front worm. Alarm 0 switches the speech panel between the help line and the text from
 * setText. complete plays the win sounds and starts a Breakup after level 1 or 2, or an Ending
 * otherwise. render draws the panel, then the wobbling face and eyes.
 */
package mini.worms;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Entity;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Rectangle;
import java.util.ArrayList;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public
class Borgus extends Entity implements WormHolder
{
	private final ArrayList<Worm> worms = new ArrayList<Worm>();
	private final String help = "DRAW OR DISCARD WORMS BY\nCLICKING MY FACE!";
	private final String win = "I AM BORGUS,\nTHE MATCHMAKER!";
	
	private final Sprite eye = new Sprite("eye");
	private final V2D left = new V2D(-52, 7);
	private final V2D right = new V2D(40, 3);
	private final V2D down = new V2D(0, 145);
	private final TTFFontRenderer font = Worms.me.font;
	/**
	 * Fixed 200 by 200 hit box centred on the spawn point; it does not follow later moves.
	 */
	private final Rectangle mask;
	private float wobble;
	private float expand;
	private String text;
	private String display = help;
	private boolean completed = false;
	
	public
	Borgus(double x, double y)
	{
		super(x, y, 1);
		setDepth(-10);
		sprite = new Sprite("borgus");
		
		mask = new Rectangle((int)x - 100, (int)y - 100, 200, 200);
		
		// The first swap to setText's text happens after 180 steps.
		alarm[0] = 180;
		expand = 1;
	}
	
	public
	void reload()
	{
		worms.clear();
		
		// Replaces the deck with a shuffled copy of freshly generated worms.
		for(Worm w : scramble(Worms.me.generateWorms()))
		{
			worms.add(w);
		}
	}
	
	public
	void alarmEvent(int i)
	{
		if(i == 0)
		{
			alarm[0] = 180;
			// A reference check is enough because display only ever holds help or text; text stays
			// up 270 steps, help 180.
			if(display == help)
			{
				display = text;
				alarm[0] += 90;
			}
			else
			{
				display = help;
			}
		}
	}
	
	@Override
	public
	void step()
	{
		alarmStep();
		wobble = (wobble + .05f) % 6.28f;
		// Eases the click pop of 1.2 back toward 1.
		expand = (float) Calc.approachDiv(expand, 1, 5);
		
		boolean mouse = mask.contains(Input.mouseX, Input.mouseY);
		boolean click = Input.checkFrameButton(1);
		// Records whether the mouth was closed last step so the open sound plays only on the
		// closed-to-open change.
		boolean prev = imageSingle == 0;
		imageSingle = 0;
		
		if(mouse)
		{
			if(Worms.me.mouse.hasWorm())
			{
				// Frame 1 is the discard look and frame 2 the draw look; frame 0 is the closed
				// mouth.
				imageSingle = 1;
				if(click)
				{
					Sound.playPitched("discard");
					// The discarded worm goes to the back of the deck through receiveWorm.
					receiveWorm(Worms.me.mouse.giveWorm(), null);
					expand = 1.2f;
				}
			}
			else if(worms.size() > 0)
			{
				imageSingle = 2;
				if(click)
				{
					Sound.playPitched("draw");
					Worms.me.mouse.receiveWorm(giveWorm(), this);
					expand = 1.2f;
				}
			}
		}
		
		if(prev && imageSingle != 0)
		{
			Sound.playPitched("open mouth");
		}
	}
	
	public
	void complete()
	{
		Audio.stopMusic(0);
		Sound.play("fanfare");
		Sound.playPitched("shout");
		completed = true;
		// Levels 1 and 2 lead to a breakup scene; any other phase ends the game.
		if(Worms.me.phase == Phase.LEVEL1 || Worms.me.phase == Phase.LEVEL2)
			new Breakup(Worms.me.phase);
		else
			new Ending();
	}
	
	@Override
	public
	void destroy()
	{
		// Clears the game's reference so code checking Worms.me.borgus sees it gone.
		Worms.me.borgus = null;
		super.destroy();
	}
	
	public
	void setText(String text)
	{
		this.text = text;
	}
	
	public
	void render()
	{
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translatef((float) (x + down.x()), (float) (y + down.y()), 0);
		BogusCore.egl.modelviewMatrix().rotatef(.03f, 0, 0, 1);
		BogusCore.egl.modelviewMatrix().scalef(.525f, .6f, 1);
		Worms.me.wormInfo.render(0, 0, 0, 5.8f, 4, 0, ColorF.WHITE);
		// The win text is drawn at twice the size; the push here matches the pop after the text.
		if(completed)
		{
			BogusCore.egl.modelviewMatrix().push();
			BogusCore.egl.modelviewMatrix().scalef(2, 2, 1);
		}
		String d = completed ? win : display;
		font.setColor(Worms.PURP);
		// A purple copy offset by 3 pixels forms a shadow under the dark blue text, which is drawn
		// twice.
		font.render(BogusCore.egl, d, 3, 3, Compass.CENTER);
		font.setColor(Worms.DKBLUE);
		font.render(BogusCore.egl, d, 0, 0, Compass.CENTER);
		font.render(BogusCore.egl, d, 0, 0, Compass.CENTER);
		if(completed) BogusCore.egl.modelviewMatrix().pop();
		BogusCore.egl.modelviewMatrix().pop();
		
		// About .75 give or take .0075, times expand; just after a click, expand 1.2 gives about
		// .9.
		float scale = (.75f + (Calc.fastCos(wobble - .8f) * .01f)) * expand;
		
		BogusCore.egl.modelviewMatrix().push();
		// When completed the face jitters by Calc.rangedRandom(2) on each axis; an open mouth
		// lifts it 10 pixels.
		BogusCore.egl.modelviewMatrix().translatef(
			(float) (x + (completed ? Calc.rangedRandom(2) : 0)),
			(float) (y + (imageSingle != 0 ? -10 : 0) + (completed ? Calc.rangedRandom(2) : 0)),
			0);
		BogusCore.egl.modelviewMatrix().rotatef(-Calc.fastSin(wobble) * .01f, 0, 0, 1);
		BogusCore.egl.modelviewMatrix().scalef(scale, scale, 1);

		sprite.render(completed ? 1 : imageSingle, 0, 0, 1, 1, 0, ColorF.WHITE);

		
		scale = 1 + (Calc.fastSin(wobble + .25f) * .25f);
		eye.render(0, left.x(), left.y(), scale, scale, Calc.fastCos(wobble + 9.3f) * .01f, ColorF.WHITE);
		scale = 1 + (Calc.fastCos(wobble - .75f) * .27f);
		eye.render(0, right.x(), right.y(), scale, scale, Calc.fastSin(wobble - .3f) * .01f, ColorF.WHITE);

		BogusCore.egl.modelviewMatrix().pop();
	}

	@Override
	public
	Worm giveWorm()
	{
		// Takes from the front of the deck and returns null when the deck is empty.
		if(worms.size() > 0)
		{
			Worm w = worms.get(0);
			worms.remove(0);
			return w;
		}
		return null;
	}
	
	/**
	 * Picks random indexes until the input is empty, so the list passed in ends up cleared.
	 */
	private
	ArrayList<Worm> scramble(ArrayList<Worm> in)
	{
		ArrayList<Worm> out = new ArrayList<Worm>();
		while(in.size() > 0)
		{
			Worm w = in.get((int)(Calc.random(in.size())));
			// Removes by object, which drops the first element equal to w.
			in.remove(w);
			out.add(w);
		}
		return out;
	}

	@Override
	public
	boolean receiveWorm(Worm w, WormHolder h)
	{
		worms.add(w);
		// The deck accepts every worm, including null, and the holder argument is ignored.
		return true;
	}
}
