package loc.cafe;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;
import fenlanix.tmgc.Tamagotchi;
import fenlanix.tmgc.TamagotchiManager;

import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import loc.Bogusona;
import loc.cafe.convo.Block;
import loc.cafe.entry.Exit;
import loc.cafe.entry.Mouseable;
import loc.cafe.entry.Notice;
import loc.cafe.entry.Seated;

import mini.payment.Payment;

import owg.util.Calc;
import owg.util.editor2d.BackgroundColorSetting;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.Editor2D;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.TreeInstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.TextureLib;

import world.Global;
import world.World;

/**
 * The cafe minigame: a room of seated attendees, and per-attendee conversations loaded into an
 * Editor2D. This class listens for the editor's edit and play mode changes.
 */
public class Cafe extends HMinigame implements Editor2D.EditorListener
{
	// pointer to the local minigame instance, for the convenience of being able to access it from inner classes :D
	public static Cafe me;

	// the world stat for whether it's nighttime at the cafe
	public static final String NIGHTTIME = "isNighttime";

	
	// -------------------------- COMPUTATION

	@Override
	public void completed()
	{
		// make a different cafe opportunity (light vs dark) appear next time
		World.CAFE.stats.set(NIGHTTIME, isNighttime() ? 0 : 1);
	}

	/**
	 * Any stored value above 0 counts as night. completed() only ever writes 0 or 1.
	 */
	public boolean isNighttime()
	{
		if (World.CAFE.stats.get(NIGHTTIME) > 0)
			return true;

		return false;
	}

	public void renderBogusona(MatrixStack mv)
	{
		// Draws 30 black copies along a spiral under the coloured one. The angle step is pi/7.5,
		// so 15 copies make a full turn and 30 make two. The offset grows 0.4 per copy, up to 29 *
		// 0.4 = 11.6 for the last.
		for (int i = 0; i < bogusonaIterations; ++i)
		{
			mv.push();

			final float ang = i * angleMultiplier;
			final float dist = i * 0.4f;

			mv.translated(Calc.fastSin(ang) * dist, Calc.fastCos(ang) * dist, 0);

			bogusona.renderBogusona(ColorF.BLACK);

			mv.pop();
		}

		// Drawn last so it sits on top of the black copies.
		bogusona.renderBogusona();
	}


	// -------------------------- RESOURCES

	// sprite images
	public final Sprite test = new Sprite("if");
	public final Sprite choice = new Sprite("choice");
	public final Sprite dialog = new Sprite("dialog");
	public final Sprite dialogWithChoices = new Sprite("dialogWithChoices");
	public final Sprite operator = new Sprite("operator");
	public final Sprite start = new Sprite("start");
	public final Sprite lyric = new Sprite("lyric");
	public final Sprite photograph = new Sprite("photograph");
	public final Sprite comment = new Sprite("comment");
	public final Sprite soundPlayer = new Sprite("soundPlayer");
	public final Sprite message = new Sprite("message", Compass.NORTHWEST);
	public final Sprite messageChoice = new Sprite("messageChoice", Compass.NORTHWEST);
	public final Sprite messagePhotograph = new Sprite("messagePhotograph");
	public final Sprite messageLyric = new Sprite("messageLyric", Compass.NORTHWEST);
	
	public final Bogusona bogusona = new Bogusona();

	public TTFFontRenderer editorFont = new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.PLAIN, 12), 2, ColorF.BLACK, true);
	public TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("UbuntuMono-R").deriveFont(Font.PLAIN, 22), 2, ColorF.BLACK, true);
	public TTFFontRenderer noticeFont = new TTFFontRenderer(TTFFontRenderer.getFont("Dosis-Bold").deriveFont(Font.PLAIN, 16), 2, ColorF.BLACK, true);

	// conversation editing entities
	public Camera2D camera;
	public Editor2D conversationEditor;
	public InstanceList conversationList;
	private static final boolean PLAY_BUILD = false;

	// records the current subject who's being spoke to
	public Attendee picked;

	// attendees whose stories we "heard" at least once
	public LinkedHashSet<Attendee> spokenWith = new LinkedHashSet<Attendee>();

	// these are just sprites represented by the "Crap" class
	public final Crap neutral = new Crap(new Sprite("mouse", Compass.NORTHWEST), 0, null);
	public final Crap canTalk = new Crap(new Sprite("canTalk"), 0, null);
	public final Crap cantTalk = new Crap(new Sprite("cantTalk"), 0, null);
	public final Crap leave = new Crap(new Sprite("leave"), 2, 0, null);
	
	// the attendee being spoken to, as shown in the conversation
	public SpriteEntity attendee;

	// the single "cursor" for pointing and clicking
	public SpriteEntity mouse;

	public Notice notice;

	// sounds loaded for the current conversation, deleted when the next one starts
	private LinkedList<String> loadedSounds = new LinkedList<String>();

	// attendees seated at the cafe tables
	private final Attendee seatedAttendees[] = Attendee.getAvailableAttendees(isNighttime());
	/**
	 * Four tables. Tables past the end of seatedAttendees get a null attendee.
	 */
	private final V2D tables[] = { new V2D(40, -12), new V2D(602, 211), new V2D(22, 201), new V2D(600, 25) };

	// these tamagotchis are used in conversations
	public TamagotchiManager tama;

	// bogusona params
	private static final int bogusonaIterations = 30;
	private static final float angleMultiplier = (float) Math.PI / 7.5f;
	
	// offsets
	public static final float LEFT_ADJUST = -1024 / 8; 
	/**
	 * Added to the mouse y while an attendee is picked, to line the pointer up with the
	 * conversation view.
	 */
	public static final float TOP = 380;
	
	// normal music volume and reduced music volume to facilitate dialogue
	private static final double MUSIC_HIGH = 0.8;
	private static final double MUSIC_LOW = 0.4;
	
	// marks whenever we're leaving the current conversation
	public boolean bogusLeaving;

	// where bogusona walks in the cafe
	private final V2D bogusCafeStart = new V2D(436, 500);
	private final V2D bogusCafeGoal = new V2D(420, 360);
	
	// only set when we enter a conversation
	public boolean legitimateConversation = false;
	
	
	// --------------------------
	{
		// initialize the fonts up front
		editorFont.forceInitialization(BogusCore.egl);
		font.forceInitialization(BogusCore.egl);
		noticeFont.forceInitialization(BogusCore.egl);
	}

	// -------------------------- INITIALIZATION

	@Override
	public void initImpl()
	{
		// Order matters: me must be set before enterCafe builds entities that render through it.
		// enterCafe also needs camera for camera.pos.
		tama = new TamagotchiManager();
		Attendee.crapPrepare();

		me = this;
		conversationList = new TreeInstanceList();

		camera = getCamera2D();

		// Passing this as the listener routes edit/play mode switches to stateChanged.
		conversationEditor = new Editor2D(conversationList, BogusCore.getCanvas(), Global.contentRelative("conversations"), Global.contentRelative("conversations/MEATFIEND.dat"), false, Collections.singleton((Editor2D.EditorListener) this), Editor2D.STEP_NOT_PLACEABLE2D, BackgroundColorSetting.class, camera, true, "loc.cafe.convo");

		enterCafe();
	}


	// -------------------------- FEEDBACK

	public void playMusic()
	{
		Audio.playMusic(0, 0, MUSIC_HIGH, new String[] { isNighttime() ? "quiet cafe.ogg" : "cool cafe.ogg" });
	}

	// -------------------------- LOOP

	@Override
	public void step()
	{
		// Outside edit mode the minigame and pointer run. In edit mode, arrow keys pan the camera
		// 8 units per step.
		if (!conversationEditor.isEditingEnabled())
		{
			super.step();
			
			if (isPaused())
				return;

			if (list == null)
				return;

			if (mouse != null)
			{
				// set drawn image via mouseover
				mouse.setSprite(neutral);
				Point p = new Point(Input.mouseX, Input.mouseY);
				// The click is read once per step, for every entity.
				boolean b = Input.checkFrameButton(1);

				for (Iterator<EntityBase> i = list.iterator(); i.hasNext();)
				{
					EntityBase e = i.next();

					if (e instanceof Mouseable)
					{
						Mouseable m = (Mouseable) e;

						if (m.isMoused(p))
						{
							m.mousedEvent();
							mouse.setSprite(m.getSprite());

							if (b)
							{
								m.clickedEvent();
								// At most one entity handles a click per step.
								break;
							}
						}
					}
				}
			}

		} else
		{
			V2D d = Payment.unitVectorFromKeyInput(KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_DOWN);
			camera.pos.add(d.multiply(8));
		}

		// Runs in both modes unless paused.
		if (!isPaused())
			conversationList.step();
	}

	@Override
	public void render()
	{
		if (conversationEditor.isEditingEnabled())
		{
			camera.render();
			conversationList.render();
		} else
			super.render();
	}


	// -------------------------- MISC

	@Override
	public int getFps()
	{
		// Renders at 60 per second but steps at 30.
		return 60;
	}

	@Override
	public int getSps()
	{
		return 30;
	}

	@Override
	public void dispose(boolean isGLThread)
	{
		tama = tama.dispose();
		Attendee.crapClear();

		me = null;
		super.dispose(isGLThread);
	}


	// -------------------------- CHANGE METHODS 

	@Override
	public void stateChanged(Editor2D editor, Editor2D.Flag flag)
	{
		// Entering edit mode flips the night stat through completed(). mouse is nulled first, so
		// destroyAllNonConversation no longer spares it.
		if (flag == Editor2D.Flag.EDIT_MODE_STARTED)
		{
			completed();

			mouse = null;
			notice = null;
			attendee = null;

			destroyAllNonConversation();

			Audio.stopMusic(0);
		}

		else if (flag == Editor2D.Flag.PLAY_MODE_STARTED)
		{
			// clean up the leaving flag
			bogusLeaving = false;

			// Rebuilds the room. The pointer is created after it and sits at depth -50, in front
			// of everything.
			enterCafe();

			// mouse pointer
			mouse = new SpriteEntity(list, new V2D(), .3f)
			{
				@Override
				public void render()
				{
					// follow the mouse, shifted down while in a conversation
					pos = new V2D(Input.mouseX, Input.mouseY + (me.picked != null ? TOP : 0));
					super.render();
				}
			};

			mouse.setDepth(-50);
			mouse.setSprite(neutral);
			
			playMusic();
		}
	}


	// -------------------------- DESTRUCTION

	private void destroyAllNonConversation()
	{
		// Collected first and destroyed after, so list is not changed while being iterated.
		// Ephemeral entities other than mouse are removed.
		LinkedList<EntityBase> toDelete = new LinkedList<EntityBase>();
		for (Iterator<EntityBase> i = list.iterator(); i.hasNext();)
		{
			EntityBase e = i.next();
			if (e instanceof Ephemeral)
				if (e != mouse)
					toDelete.add(e);
		}

		for (EntityBase e : toDelete)
			e.destroy();
	}

	private void destroyAllConversation()
	{
		// Only Block entities are removed from conversationList.
		LinkedList<EntityBase> toDelete = new LinkedList<EntityBase>();
		for (Iterator<EntityBase> i = conversationList.iterator(); i.hasNext();)
		{
			EntityBase e = i.next();
			if (e instanceof Block)
				toDelete.add(e);
		}

		for (EntityBase e : toDelete)
			e.destroy();
	}

	/**
	 * Skips null and already destroyed entities. It always returns null, so callers can clear
	 * their field in the same statement.
	 */
	private EntityBase destroy(EntityBase e)
	{
		if (e != null)
			if (!e.isDestroyed())
				e.destroy();

		return null;
	}


	// -------------------------- CAFE METHODS

	/** set up the cafe room */
	public void enterCafe()
	{
		// bring the music back up
		Audio.fadeMusic(MUSIC_HIGH, 30);

		picked = null;

		// if we were in a conversation, bogusona starts at his spot
		boolean wasTalking = attendee != null;
		// wasTalking must be read before attendee is cleared here. It starts bogusona at his goal
		// instead of walking in.
		attendee = (SpriteEntity) destroy(attendee);

		notice = new Notice();

		destroyAllNonConversation();

		destroyAllConversation();

		// Resets the vertical camera offset.
		camera.pos.y(0);

		// floor, day or night
		SpriteEntity floor = new SpriteEntity(list, new V2D(), 1);
		floor.setDepth(5000);
		// Subimage 0 is night, 1 is day.
		floor.setSprite(new Sprite("cafeFloor", Compass.NORTHWEST), isNighttime() ? 0 : 1, 0, null);

		// seat the attendees at the tables
		for (int i = 0; i < tables.length; ++i)
			new Seated(list, tables[i].clone(), i < seatedAttendees.length ? seatedAttendees[i] : null);

		// only play the walk sound when coming in fresh
		if (!wasTalking)
			Sound.playPitched("walkup");

		// bogusona walks to his spot
		new SpriteEntity(list, wasTalking ? bogusCafeGoal : bogusCafeStart, 1f)
		{
			// Moves at up to 5 units per step toward bogusCafeGoal.
			private final double speed = 5;

			@Override
			public void step()
			{
				pos.accelerateTowards(bogusCafeGoal, speed);
			}

			@Override
			public void render()
			{
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
				mv.translated(pos.x(), pos.y(), 0);
				// Scaled to 0.4 and mirrored to face the mouse. The wobble below truncates sin*2
				// to an int, so it rotates in tenths: sin 0.7 gives 1, then 0.1.
				mv.scalef(0.4f * (Input.mouseX < pos.x() ? -1 : 1), 0.4f, 1);

				// wobble while walking
				if (!bogusCafeGoal.equals(pos))
					mv.rotatef((int) (Calc.fastSin((float) pos.y() / 20) * 2) / 10f, 0, 0, 1);

				me.renderBogusona(mv);

				mv.pop();
			}
		};

		// Clicking this area is the way out of the cafe.
		new Exit(list, new Rectangle(368, 336, 128, 150));
	}


	/** set up a conversation with the picked attendee */
	public void enterConvo(final Attendee picked)
	{
		// turn the music down for dialogue
		Audio.fadeMusic(MUSIC_LOW, 30);

		// we entered convo from cafe so flip this on
		legitimateConversation = true;
		
		// Clears the cafe room. Conversation Blocks stay until the next enterCafe.
		destroyAllNonConversation();

		// A set, so repeat visits add nothing, and first-visit order is kept.
		spokenWith.add(picked);

		notice = (Notice) destroy(notice);

		// remember who we're talking to
		this.picked = picked;

		// delete the sounds loaded for the previous conversation
		while (!loadedSounds.isEmpty())
		{
			// Sounds from the previous conversation are deleted before this attendee's are loaded.
			String s = loadedSounds.remove(0);
			if (Audio.exists(s))
				Audio.delete(s);
		}

		// load this attendee's sounds
		loadedSounds = new LinkedList<String>( Arrays.asList(Audio.loadDir(Global.contentRelative("/" + picked.name()), 0)) );

		// Reset so the walker below doesn't turn round on its first step.
		bogusLeaving = false;

		Sound.playPitched("walkup");

		SpriteEntity bg = new SpriteEntity(list, new V2D(), 1f);
		// Depth order, back to front: background 27, floor 26, back chairs 25, back tables 24,
		// chairs 6, attendee 4, table 0, food -1, bogusona -15.
		bg.setDepth(27);
		bg.setSprite(new Sprite("background", Compass.NORTHWEST), isNighttime() ? 0 : 1, 0, null);

		SpriteEntity bg2 = new SpriteEntity(list, new V2D(0, 900), 1f);
		bg2.setDepth(26);
		bg2.setSprite(new Sprite("floor", Compass.SOUTHWEST), 0, 0, null);

		// place a chair, a table and two tamagotchis behind the table, 3 times
		for (int i = -1; i <= 1; ++i)
		{
			// LEFT_ADJUST is -128, so i = -1, 0, 1 gives x = -246, 304, 854.
			float x = i * 550 + 432 + LEFT_ADJUST;

			SpriteEntity chair = new SpriteEntity(list, new V2D(x, 900), .5f);
			chair.setDepth(6);
			chair.setSprite(new Sprite("chair", Compass.SOUTH), 0, 0, null);

			// The far chair of each set carries two tamagotchis, drawn in the chair's scaled
			// space.
			chair = new SpriteEntity(list, new V2D(x + 310f, 760), .35f)
			{
				private final Tamagotchi leftTamagotchi = new Tamagotchi(tama);
				private final Tamagotchi rightTamagotchi = new Tamagotchi(tama);

				@Override
				public void render()
				{
					MatrixStack mv = BogusCore.egl.modelviewMatrix();
					mv.push();
					mv.translated(pos.x(), pos.y(), 0);
					mv.scalef(imageScale * scale, imageScale * scale, 1);
					sprite.render(currentSubimage, 0, 0);

					mv.translatef(-280, -263, 0);

					mv.push();
					// The negative x scale mirrors the left tamagotchi.
					tama.render(leftTamagotchi, TamagotchiManager.TAMAGOTCHI_ORIGIN, mv, -6.25f, 6.25f, 0);
					mv.pop();

					mv.translatef(570, 0, 0);

					mv.push();
					tama.render(rightTamagotchi, TamagotchiManager.TAMAGOTCHI_ORIGIN, mv, 6.25f, 6.25f, 0);
					mv.pop();

					mv.pop();
				}
			};
			chair.setDepth(25);
			chair.setSprite(new Sprite("chairB", Compass.SOUTH), 0, 0, null);

			SpriteEntity table = new SpriteEntity(list, new V2D(x, 900), .5f);
			table.setDepth(0);
			table.setSprite(new Sprite("table", Compass.SOUTH), 0, 0, null);

			table = new SpriteEntity(list, new V2D(x + 310f, 760), .35f);
			table.setDepth(24);
			table.setSprite(new Sprite("tableBack", Compass.SOUTH), 0, 0, null);
		}

		// this entity shows the attendee as they appear in the conversation
		attendee = new SpriteEntity(list, new V2D(picked.positionAndScale.x() + 216 + LEFT_ADJUST, (448f + picked.positionAndScale.y() / 2)), picked.positionAndScale.z() * .5f);
		// Placed at positionAndScale x + 216 - 128 and y 448 + y/2, at half the z scale.
		attendee.setDepth(4);
		attendee.setSprite(picked.getRest());

		// bogusona walks in, and walks out again when leaving
		SpriteEntity bogus = new SpriteEntity(list, new V2D(432, 900), .6f)
		{
			// Same point as the spawn, so walking out ends where he came in.
			private final V2D leave = new V2D(432, 900);
			private V2D goal = new V2D(440, 720);
			private final double speed = 5;

			private float xscale = 1;

			@Override
			public void step()
			{
				pos.accelerateTowards(goal, speed);

				boolean reachedGoal = goal.equals(pos);

				if (goal.equals(leave))
				{
					// walked out, back to the cafe
					if (reachedGoal)
					{
						// enterCafe destroys this entity, so return before super.step.
						me.enterCafe();
						return;
					}
				}

				else
				{
					// Once goal is leave this branch is skipped, so the switch and the sound
					// happen only once.
					if (me.bogusLeaving)
					{
						goal = leave;
						setDepth(-15);
						Sound.playPitched("walkup");
					}

					// arrived: turn around
					else if (reachedGoal)
					{
						// At depth 4, level with the attendee and behind the front table, facing
						// left.
						setDepth(4);
						xscale = -1;
					}
				}

				super.step();
			}

			@Override
			public void render()
			{
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
				mv.translated(pos.x(), pos.y(), 0);
				mv.scalef(scale * xscale, scale, 1);

				if (!goal.equals(pos))
					mv.rotatef((int) (Calc.fastSin((float) pos.y() / 20) * 2) / 10f, 0, 0, 1);

				me.renderBogusona(mv);

				mv.pop();
			}
		};
		// In front of the table while walking.
		bogus.setDepth(-15);

		// show the attendee's food, if there is any
		String foodName = picked.name() + "-food";
		// The food sprite is optional per attendee.
		if (TextureLib.texExists(foodName))
		{
			SpriteEntity food = new SpriteEntity(list, new V2D(247, 784), 0.35125f);
			food.setDepth(-1);
			food.setSprite(new Sprite(foodName, Compass.SOUTH), 0, 0, null);
		}

		// load the attendee's conversation
		conversationEditor.gotoMap(Global.contentRelative("conversations/" + picked.name() + ".dat"));
	}

}
