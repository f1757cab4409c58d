/*
 * Builds and runs the title-screen overlay: animated title pieces, a keyboard-driven option menu,
 * and a timed shake event. The constructor builds two option lists and schedules alarms that mark
 * each title piece as in, then trigger a camera lightning call, shake and a sprite-frame switch.
 * Each step advances the pieces, eases the shake and menu offsets toward zero, and reads the arrow
 * and confirm keys against the current list. Rendering swaps in its own orthographic projection
 * and restores the saved matrices and attributes afterwards. The selection index, current list and
 * offset array are shared state, and gotoList keeps them in step.
 */
package title.mainmenu;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

/**
 * Overlay rendering and menu logic
 * for the title screen.
 */
public class Overlay extends MinEntity
{
	/**
	 * Per-piece animation state lives in the enum constants, so it is shared by every Overlay and
	 * is not reset when a new Overlay is built.
	 */
	private enum TitlePiece
	{
		SUPER(new V2D(-570, -16), new V2D(16, 0), "super"),
		BOGUS(new V2D(-574, 136), new V2D(18, 139), "bogus"),
		WORLD(new V2D(-610, 291), new V2D(0, 275), "world"),
		/**
		 * Uses the short constructor: its goal is the same object as its position and its scale
		 * starts at 0, so it grows in place rather than sliding in.
		 */
		TWO(new V2D(703, 269), "two"),;

		private V2D position;
		private final V2D goal;
		private final Sprite sprite;
		private float scale;

		private V2D pencilPos;
		private final V2D pencilGoal;

		private boolean in = false;

		TitlePiece(V2D position, V2D goal, String sprite)
		{
			this.position = position;
			this.goal = goal;
			this.sprite = new Sprite(sprite, Compass.NORTHWEST);
			this.scale = 1f;

			// The pencil starts one pencil-width left of the goal and travels to 96 past the
			// sprite's right edge; for BOGUS, x runs from 18 - 846 = -828 to 18 + (width - 846) +
			// 96.
			pencilPos = new V2D(goal.x() - PENCIL_WIDTH, goal.y());
			pencilGoal = new V2D(goal.x() + (this.sprite.texture.width - PENCIL_WIDTH) + 96, goal.y());
		}

		TitlePiece(V2D position, String sprite)
		{
			this.position = position;
			this.goal = position;
			this.sprite = new Sprite(sprite);
			this.scale = 0;
			// pencilPos is left null here, and both step and render test pencilGoal before using
			// it.
			this.pencilGoal = null;
		}

		public void step()
		{
			if (!in)
				return;

			// Reference comparison: position is never reassigned, so only TWO takes the scale
			// branch, while the other pieces keep scale 1 and only move.
			if (position == goal)
			{
				scale = (float) Calc.approachDiv(scale, 1, 7);
			}
			else
			{
				position.accelerateTowards(goal, 10);
			}

			if (pencilGoal != null)
				pencilPos.accelerateTowards(pencilGoal, 12);
		}

		public void render(Sprite pencil, boolean cat, float angle, float shake)
		{
			if (pencilGoal != null)
			{
				BogusCore.egl.setBlendMode(BlendMode.INVERT);
				pencil.render(0, pencilPos.x(), pencilPos.y());
			}

			BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
			// Frame 1 is drawn after the timed event sets cat; shake jitters x and y by a random
			// amount scaled by shake * 4.
			sprite.render(cat ? 1 : 0, position.x() + Calc.rangedRandom(shake * 4),
					position.y() + Calc.rangedRandom(shake * 4), scale, scale, angle);
		}
	}

	/**
	 * The northwest-anchored pencil sweeps behind the title pieces; the east-anchored one is drawn
	 * behind the menu entries.
	 */
	private final Sprite pencil = new Sprite("pencil", Compass.NORTHWEST);
	private final Sprite pencilEast = new Sprite("pencil", Compass.EAST);
	private static final int PENCIL_WIDTH = 846;

	private final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("WC_RoughTrad").deriveFont(Font.PLAIN, 24), 1.3f, ColorF.BLACK, true);

	private final Option[] main;
	private final Option[] options;
	private Option[] currentList;
	/**
	 * Per-entry horizontal slide-in offsets for the current list; its length always equals the
	 * current list's length because gotoList sets both.
	 */
	private float[] optionPos;
	private float shake;
	private int selection;
	
	private boolean cat;
	private int sine;

	private interface Action { void perform(); }

	private class Option
	{
		private final String header, description;
		private final Action action;

		private Option(String header, Action action)
		{
			this(header, null, action);
		}

		private Option(String header, String description, Action action)
		{
			this.header = header;
			this.description = description;
			this.action = action;
		}

		private void perform()
		{
			Sound.playPitched("select");
			action.perform();
		}

		private void render(float offset, Sprite pencil, boolean selected, TTFFontRenderer font)
		{
			// The selected entry is pushed 80 units left, and its pencil is drawn mirrored
			// (negative x scale) and brighter.
			float addX = offset + (selected ? -80 : 0);
			
			BogusCore.egl.setBlendMode(BlendMode.INVERT);
			pencil.render(0, addX, 0, -.45f, .25f, 0, selected ? ColorF.WHITE : ColorF.DKGRAY);

			BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
			
			font.setColor(selected ? ColorF.DKGRAY : ColorF.BLACK);
			font.render(BogusCore.egl, header, 74 + addX, 0, Compass.WEST);
		}
	}

	private void gotoList(Option[] gotoList, int index)
	{
		// Entry i starts 160 + 48i units to the right, so later entries travel further and land
		// later; for three entries the offsets are 160, 208 and 256.
		optionPos = new float[gotoList.length];
		for (int i = 0; i < optionPos.length; i++)
			optionPos[i] = 160 + i * 48;
		
		selection = index;
		currentList = gotoList;
	}

	private void gotoList(Option[] gotoList)
	{
		gotoList(gotoList, 0);
	}

	public Overlay(final CamControl camControl)
	{
		super(HMinigame.me.list, new V2D(0, 0));
		font.forceInitialization(BogusCore.egl);
		
		main = new Option[3];
		options = new Option[6];

		main[0] = new Option("PLAY", new Action() {
			@Override
			public void perform() 
			{
				BogusCore.bogusCore.returnToMap();
			}
		});
		
		main[1] = new Option("OPTIONS", new Action() {
			@Override
			public void perform() 
			{
				gotoList(options);
			}
		});
		
		main[2] = new Option("QUIT", new Action() {
			@Override
			public void perform()
			{
				BogusCore.bogusCore.exit();
			}
		});
		
		options[0] = new Option("FUCK1", new Action() 
		{
			@Override
			public void perform()
			{
				
			}
		});

		options[1] = new Option("FUCK2", new Action()
		{
			@Override
			public void perform()
			{

			}
		});

		options[2] = new Option("FUCK10", "Sugar Daddy", new Action()
		{
			@Override
			public void perform()
			{

			}
		});

		options[3] = new Option("FUCK20", new Action()
		{
			@Override
			public void perform()
			{

			}
		});

		options[4] = new Option("FUCK200", new Action()
		{
			@Override
			public void perform()
			{

			}
		});

		options[5] = new Option("GO BACK", "auf", new Action()
		{
			@Override
			public void perform()
			{
				// Returns to the main list with OPTIONS (index 1) selected again.
				gotoList(main, 1);
			}
		});

		shake = 0;
		selection = 0;

		cat = false;
		sine = 0;

		setDepth(-100);
		// Each piece's alarm comes 10 later than the last: 5, 15, 25 and 35. The loop leaves i at
		// 45, so the final event fires at 135.
		int i = 5;
		for (final TitlePiece piece : TitlePiece.values())
		{
			alarm(i, new Runnable()
			{
				public void run()
				{
					piece.in = true;
					Sound.playPitched("in");
				}
			});
			i += 10;
		}
		
		alarm(i + 90, new Runnable()
		{
			@Override
			public void run()
			{
				camControl.lightning();
				cat = true;
				shake = 1;
				Sound.playPitched("cat");
			}
		});

		gotoList(main);
	}

	@Override
	public void step()
	{
		for (final TitlePiece piece : TitlePiece.values())
			piece.step();

		super.step();

		// The shake set to 1 by the timed event decays toward 0 from here.
		shake = (float) Calc.approachDiv(shake, 0, 10);
		
		for (int i = 0; i < optionPos.length; i++)
		{
			optionPos[i] = (float) Calc.approachDiv(optionPos[i], 0, 10);
		}

		boolean up = Input.checkFrameKey(KeyEvent.VK_UP),
				down = Input.checkFrameKey(KeyEvent.VK_DOWN);

		// Adding the length before the modulo keeps the index non-negative: with three entries, up
		// from 0 gives (-1 + 3) % 3 = 2.
		if (up)
			selection = (--selection + optionPos.length) % optionPos.length;

		if (down)
			selection = (++selection) % optionPos.length;

		// Confirm is ignored on a frame where an arrow key was also pressed, so a list switch
		// never happens in the same step as a selection change.
		if (!up && !down)
		{
			if (Input.checkFrameKey(KeyEvent.VK_ENTER) || Input.checkFrameKey(KeyEvent.VK_SPACE))
			{
				currentList[selection].perform();
			}
		}
		else
		{
			Sound.playPitched("option");
		}
		
		// A 120-step counter that drives the swaying angle of TWO.
		sine = (sine + 1) % 120;
	}

	@Override
	public void render()
	{
		BogusCore.egl.pushAttribs(-5);
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.projectionMatrix().push();

		Rectangle viewport = BogusCore.egl.getViewport();

		BogusCore.egl.resetAttribs(-5);

		BogusCore.egl.setViewport(viewport);
		BogusCore.egl.setDepthTestEnabled(false);

		BogusCore.egl.modelviewMatrix().identity();
		BogusCore.egl.projectionMatrix().identity();
		// A fixed 864 by 486 space with y pointing down, independent of the viewport size.
		BogusCore.egl.projectionMatrix().ortho(0, 864, 486, 0, -1, 1);
		BogusCore.egl.setColor(ColorF.WHITE);

		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		// Title art is drawn at 0.425 scale, so its coordinates are in unscaled sprite units.
		mv.translated(0, 4, 0);
		mv.scalef(.425f, .425f, 1);

		for (final TitlePiece piece : TitlePiece.values())
			piece.render(pencil, cat, piece == TitlePiece.TWO ? 
				Calc.fastSin((sine / 60f) * (float) Math.PI) * .125f : 0, shake);
		
		mv.pop();
		
		Option current = currentList[selection];
		
		mv.push();
		mv.translated(680, 460, 0);
		// Entries are drawn bottom-up from y = 460, each 42 higher, so the last entry sits lowest.
		for (int i = currentList.length - 1; i >= 0; i--)
		{
			Option option = currentList[i];
			
			if (option != null)
				option.render(optionPos[i], pencilEast, option == current, font);
			
			mv.translated(0, -42, 0);
		}
		
		if (current != null && current.description != null)
		{
			font.setColor(ColorF.WHITE);
			// The translation here is cumulative after the loop, so the text lands at (855, 460 -
			// 42n + 20): y = 354 for the three-entry list and 228 for the six-entry list.
			font.render(BogusCore.egl, current.description, 175, 20, Compass.SOUTHEAST);
		}
		mv.pop();

		// Undoes the pushes made at the start of this method, restoring state for the entities
		// drawn after it.
		BogusCore.egl.popAttribs();
		BogusCore.egl.projectionMatrix().pop();
		BogusCore.egl.modelviewMatrix().pop();
	}
}
