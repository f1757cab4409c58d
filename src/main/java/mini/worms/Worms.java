package mini.worms;

import audio.Audio;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import java.awt.Font;
import java.util.ArrayList;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * BORGUS, THE MATCHMAKER: three levels of pairing worms, each stricter than the last, with a
 * breakup between them and the ending after the third.
 */
public
class Worms extends HMinigame
{
	public static final ColorF PURP = new ColorF("#9B4DCA");
	public static final ColorF DKBLUE = new ColorF("#1B2A6B");
	private static final ColorF BACK = new ColorF("#F6D9E6");
	/** Per level: the couples to form, and Borgus's rule. */
	private static final int[] COUPLES = {3, 4, 5};
	private static final String[] RULES = {"PAIR WORMS OF\nTHE SAME COLOUR!", "SAME COLOUR, AND EACH\nIS WHAT THE OTHER LIKES!",
			"ALL THAT, AND THE\nSAME PATTERN TOO!"};
	/** Worms dealt beyond the couples, which the player must discard. */
	private static final int EXTRA = 2;
	
	/** Set in initImpl and cleared in dispose. */
	public static Worms me;
	
	public Sprite wackyWorm, wormInfo, bad, worm, heart;
	public TTFFontRenderer font;
	public WormMouse mouse;
	public Phase phase;
	Borgus borgus;
	public Couples couples;
	
	@Override
	public
	void initImpl()
	{
		me = this;
		getCamera2D().clearColor = BACK;
		wackyWorm = new Sprite("wackyWorm");
		wormInfo = new Sprite("wormInfo");
		bad = new Sprite("bad");
		worm = new Sprite("worm");
		heart = new Sprite("heart");
		font = new TTFFontRenderer(TTFFontRenderer.getFont("Dosis-Bold").deriveFont(Font.PLAIN, 24), DKBLUE, true);
		
		new Background();
		for(int i = 0; i < 16; i++)
			new BgWorm(.5f + Calc.random());
		mouse = new WormMouse();
		setPhase(Phase.LEVEL1);
	}
	
	/** Draws text centered on the origin in dark blue over a purple shadow. */
	public static
	void text(TTFFontRenderer font, String text)
	{
		font.setColor(PURP);
		font.render(BogusCore.egl, text, 3, 3, Compass.CENTER);
		font.setColor(DKBLUE);
		font.render(BogusCore.egl, text, 0, 0, Compass.CENTER);
	}
	
	public
	void background()
	{
		BogusCore.egl.disableTexture();
		BogusCore.egl.setColor(BACK);
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().scalef(width, height, 1);
		BogusCore.egl.nwSquare.render();
		BogusCore.egl.modelviewMatrix().pop();
	}
	
	/** The info card of w beside the point (x, y), on its left near the right edge. */
	public
	void card(Worm w, double x, double y)
	{
		float cx = (float) (x < 640 ? x + 100 : x - 100);
		wormInfo.render(0, cx, y, 1.5f, 2.2f, 0, ColorF.WHITE);
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translatef(cx, (float) y, 0);
		BogusCore.egl.modelviewMatrix().scalef(.6f, .6f, 1);
		font.setColor(DKBLUE);
		font.render(BogusCore.egl, w.info(), 0, 0, Compass.CENTER);
		BogusCore.egl.modelviewMatrix().pop();
	}
	
	/**
	 * The deck of the current level: a suitable partner for each couple to form, plus EXTRA worms
	 * at random.
	 */
	public
	ArrayList<Worm> generateWorms()
	{
		ArrayList<Worm> out = new ArrayList<Worm>();
		for(int i = 0; i < COUPLES[phase.ordinal()]; i++)
		{
			Worm w = Worm.random();
			out.add(w);
			out.add(w.partner(phase));
		}
		for(int i = 0; i < EXTRA; i++)
			out.add(Worm.random());
		return out;
	}
	
	/** A level empties the hand and brings new couples and a new Borgus with its rule and deck; BREAKUP only records itself. */
	public
	void setPhase(Phase phase)
	{
		this.phase = phase;
		if(phase == Phase.BREAKUP) return;
		mouse.giveWorm();
		couples = new Couples(COUPLES[phase.ordinal()]);
		borgus = new Borgus(700, 140);
		borgus.setText(RULES[phase.ordinal()]);
		borgus.reload();
		Audio.playMusic(0, 0, 1, "matchmaker.ogg");
	}
	
	@Override
	public
	int getFps()
	{
		return 60;
	}
	
	@Override
	public
	int getSps()
	{
		return 60;
	}
	
	@Override
	public
	void completed()
	{
	}
	
	@Override
	public
	void dispose(boolean isGLThread)
	{
		if(me == this) me = null;
		if(!font.isDisposed()) font.dispose();
		super.dispose(isGLThread);
	}
}
