/*
 * Runs a selection screen for choosing a minigame. initImpl builds three entities: a typing
 * overlay (Instructions), a drummer that waits for a first click and then lays out one Button per
 * entry of available, and a cursor sprite. Hovering a Button calls setSelected, which swaps in
 * that world's tab box and title texture, and resets tabY so the Instructions entity slides the
 * box in. Clicking the already selected Button opens the overlay, where the agreement sentence
 * must be typed exactly before gotoWorld loads the chosen minigame. The shared state between the
 * inner classes is selected, tabbed, myName, tabY, b and instructions.
 */
package renvenex;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.minigame.PauseManager;
import bogus.settings.Settings;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;
import fenlanix.TabbedBox;
import fenlanix.tmgc.Tamagotchi;
import fenlanix.tmgc.TamagotchiManager;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;

import mini.mail.Bounce;
import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;
import world.World;

public class RenveNex extends HMinigame {

	public static final boolean DEMO_MODE_ENABLED = false;
	
	@Override
	public void completed() {
	}
	
	

	/**
	 * Releases the title texture through BogusCore.egl and destroys the overlay, which also
	 * unregisters its key listener, before the superclass cleanup. The static me is cleared so the
	 * finished screen is not kept reachable.
	 */
	@Override
	public void dispose(boolean isGLThread) {
		me = null;
		if (myName != null) {
			myName.destroy(BogusCore.egl);
			myName = null;
		}
		if (instructions != null ) {
			instructions.destroy();
			instructions = null;
		}
		tama = tama.dispose();
		super.dispose(isGLThread);
	}
	
	/**
	 * Fifteen worlds, one Button each; the circle's angular step is derived from this length.
	 */
	private final World[] available = {
			World.PACMAN,
			World.PEACH,
			World.HUG,
			World.LEGS,
			World.ISLAND,
			World.BREAKOUT,
			World.PAYMENT,
			World.SHEPHERD,
			World.DRUM,
			World.DICKS,
			World.BORING,
			World.FUN,
			World.CLICK,
			World.MAIL,
			World.TETRIS,
	};
	
	
	
	
	public final Sprite button = new Sprite("idiot");
	public final Sprite sign = new Sprite("sign", 0.5F, 0.27F);
	public final Sprite tip = new Sprite("button");
	public final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("UbuntuMono-R").deriveFont(Font.PLAIN, 22), 2, ColorF.BOGUSBLUE, true);

		
	/**
	 * World whose Button is hovered or was hovered last; it is the target that gotoWorld receives
	 * once the agreement is typed.
	 */
	private World selected = null;
	private TabbedBox tabbed = null;
	/**
	 * Title texture of the selected world, or null when its folder has no title.png; replaced and
	 * destroyed on each new selection.
	 */
	private Tex myName = null;
	private float myNameScale = 0;
	
	
	private TamagotchiManager tama = new TamagotchiManager();
	
	/**
	 * Icon for one world that flies from (432, 243) to its slot on the circle and then reacts to
	 * the mouse.
	 */
	private class Button extends MinEntity {
		private static final float SCALE = 0.4F;
		private final World world;
		private boolean moused = false;
		private final Sprite sprite;
		private float scale = 0;
		private final V2D goal;
		private Tamagotchi t;
		private float tAngle = 0;
		
		public Button(InstanceList list, V2D goal, World world) {
			super(list, new V2D(432, 243));
			this.world = world;
			this.goal = goal;
			sprite = new Sprite(world.name());
		}
		
		@Override
		public void step() {
			// Eases the scale toward SCALE, dividing the remaining gap by 5 each step.
			scale = (float) Calc.approachDiv(scale, SCALE, 5);
			// Interaction starts only once pos equals goal exactly and the overlay is closed, so
			// moving or covered buttons ignore the mouse.
			if (pos.equals(goal) && !instructions.hidden) {
				Point p = new Point(Input.mouseX, Input.mouseY);
				// Hover means the cursor lies within 32 units of the button centre.
				if (moused = (Calc.dist(pos.x(), pos.y(), p.x, p.y) < 32)) {
					// The first hover of a new world selects it and rolls a fresh Tamagotchi and
					// tilt; a click on the button that is already selected opens the typing
					// overlay instead.
					if (setSelected(world, this)) {
						t = new Tamagotchi(tama);
						tAngle = (float) Calc.rangedRandom(0.1);
					} else if (Input.checkFrameButton(MouseEvent.BUTTON1)) {
						instructions.hide();
					}
				}
			} else {
				pos.accelerateTowards(goal, 5);
			}
		}
		
		/**
		 * Called from the drummer's render when this is the last selected Button; draws the sign
		 * and Tamagotchi with a small jitter.
		 */
		public void backRender() {
			if (selected == world) {
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
					V2D p = new V2D(Calc.rangedRandom(0.2), Calc.rangedRandom(0.2)).add(pos);
					mv.translated(p.x(), p.y() - (moused ? 4 : 0), 0);
					// Buttons lower than y = 400 get the sign mirrored vertically.
					mv.scalef(2.5F, pos.y() > 400 ? -2.5F : 2.5F, 0);
					sign.render(0, 0, 0);
					
					mv.translated(0, 60, 0);
					// The Tamagotchi sits 60 units below the sign in the sign's scaled space, so
					// it flips along with it.
					tama.render(t, TamagotchiManager.TAMAGOTCHI_ORIGIN, mv, 1, 1, tAngle);
				mv.pop();
			}
		}
		
		@Override
		public void render() {
			MatrixStack mv = BogusCore.egl.modelviewMatrix();
			mv.push();
				V2D p = selected == world ? new V2D(Calc.rangedRandom(0.2), Calc.rangedRandom(0.2)).add(pos) : pos;
				mv.translated(p.x(), p.y() - (moused ? 4 : 0), 0);
				mv.scalef(SCALE, SCALE, 1);
				// Hover enlarges the icon from 8 to 8.25 on top of SCALE, for an overall factor of
				// 0.4 × 8.25 = 3.3.
				float s = 8 + (moused ? 0.25F : 0);
				mv.scalef(s, s, 1);
				if (moused) {
					BogusCore.egl.setColor(new ColorF(ColorF.BOGUSBLUE, 0.2F));
					// Twenty translucent blue copies, with offsets whose two Calc arguments grow
					// by 0.2 and 0.628 per copy, make the hover glow before the white icon is
					// drawn.
					for (int i = 0; i < 20; i++) {
						sprite.render(0, Calc.dirX(i * 0.2F, i * 0.628F), Calc.dirY(i * 0.2F, i * 0.628F));
					}
				}
				BogusCore.egl.setColor(ColorF.WHITE);
				sprite.render(0, 0, 0);
			mv.pop();
			if (moused) {
				mv.push();
					// The name tip is drawn 32 units below the button, with the font reduced to
					// 0.6.
					mv.translated(p.x(), p.y() + 32, 0);
					tip.render(0, 0, 0, 0.85F, 0.3F, 0);
					mv.scalef(0.6F, 0.6F, 1);
					font.render(BogusCore.egl, world.name, 0, 0, Compass.CENTER);
				mv.pop();
			}
		}
	}
	
	/**
	 * Vertical position of the tab box; setSelected resets it to 486 and Instructions.step eases
	 * it toward its own y of 200.
	 */
	public double tabY = 486;
	
	/**
	 * Last selected Button, read by the drummer to draw that button's sign.
	 */
	private Button b = null;

	public static RenveNex me;
	
	public Camera2D camera;
	/**
	 * Returns true only when the world changes, so hovering the same button again falls through to
	 * the click check in Button.step.
	 */
	public boolean setSelected(World world, Button b) {
		if (world != selected) {
			
			tabbed = TabbedBox.getMinigameBox(world, true);
			selected = world;
			if (myName != null) myName.destroy(BogusCore.egl);
			myName = null;
			
			File f = Global.fileRelative("res/content/"+world.name()+"/title.png");
			if (f.exists()) {
				myName = TextureLib.loadTexture(f,1,1,true,true,Settings.settings.forcePOTS, true, true, "title");
				
				// Scales the title to 360 units wide; a 720-pixel-wide image gives 0.5.
				myNameScale = 360F / myName.width;
			}
			
			Sound.playPitched("pick");
			tabY = 486;
			this.b = b;
			return true;
		} else {
			return false;
		}
		
	}
	/**
	 * Typing gate shown by hide(): its key listener grows typed while each character matches
	 * AGREEMENT, and a full match loads the selected world.
	 */
	class Instructions extends MinEntity implements KeyListener {
		public Instructions(InstanceList list, V2D pos) {
			super(list, pos);
			setDepth(100);
			Input.addKeyListener(this);
			// Toggles the text cursor every 30 steps.
			repeatAlarm(() -> 30, () -> line = !line);
		}
		private boolean line = false;
		@Override
		public void destroy() {
			// The listener is added in the constructor, so it is removed here to stop keys
			// reaching a destroyed overlay.
			Input.removeKeyListener(this);
			super.destroy();
		}
		private final Sprite hideBg = new Sprite("hide", Compass.NORTHWEST);
		private final Sprite hideText = new Sprite("hideText", Compass.SOUTHWEST);
		public boolean hidden = false;
		
		private static final String AGREEMENT = "I have read the instructions.";
		private String toBeTyped ;
		private String typed;
		
		public void hide() {
			Audio.fadeMusic(0.5, 60);
			
			
			// Depth moves from 100 to -100 while the overlay is open, the same depth as the cursor
			// entity.
			setDepth(-100);
			hidden = true;
			// Each opening restarts the sentence with an empty input.
			toBeTyped = new String(AGREEMENT);
			typed = "";
		}
		public void unhide() {
			Audio.fadeMusic(1, 60);
			Audio.fadeMusicFrequency(1, 30);
			Sound.playPitched("goback");
			setDepth(100);
			hidden = false;
		}
		
		
		@Override
		public void step() {
			// Runs whether or not the overlay is open, so the tab box keeps sliding in after a new
			// selection.
			tabY = Calc.approachLin(tabY, pos.y(), 20);
			if (hidden) {
				// A left click or a middle click closes the overlay.
				if (Input.checkFrameButton(MouseEvent.BUTTON1) || Input.checkFrameButton(MouseEvent.BUTTON2)) {
					unhide();
				}
			}
			super.step();
		}
		

		
		@Override
		public void render() {
			if (hidden) {
				hideBg.render(0, 0, 0, 18F, 1520/100F, 0);
				hideText.render(0, 90, 250, 1, 1, 0);
				hideText.render(1, 100, 300, 1, 1, 0);
				font.render(BogusCore.egl, "Click to return.", 10, 10, Compass.NORTHWEST);
				font.render(BogusCore.egl, toBeTyped, 85, 320, Compass.NORTHWEST);
				
				// The font is shared with the Button tips, so the white used for the typed line is
				// reset to blue right after.
				font.setColor(ColorF.WHITE);
				font.render(BogusCore.egl, typed + ( line ? "|" : ""), 85, 350, Compass.NORTHWEST);
				font.setColor(ColorF.BOGUSBLUE);
				
			}
			if (tabbed != null) {
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
					mv.translated(pos.x(), tabY, 0);
					tabbed.render(0, 0);
					if (myName != null) {
						// The title image sits 30 units above the tab box.
						mv.translated(0, -30, 0);
						new Sprite(myName, Compass.SOUTHWEST).render(0,0,0,myNameScale,myNameScale,0);
					}
				mv.pop();
			}
		}
		
		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			
		}
		
		// Set once the agreement is fully typed, so further keys are ignored
		boolean agreementTyped = false;
		@Override
		public void keyTyped(KeyEvent e) {
			if (agreementTyped) return;
			// Keys typed while the overlay is closed are ignored; both strings stay null until the
			// first hide().
			if (!hidden || toBeTyped == null || typed == null) return;
			char c = e.getKeyChar();
			// Backspace removes one character, and on an empty input it closes the overlay.
			if (c == (char) KeyEvent.VK_BACK_SPACE) {
				if (typed.length() > 0) {
					typed = typed.substring(0, typed.length() - 1);
				} else {
					unhide();
				}
			} else if (c == (char) KeyEvent.VK_ESCAPE) {
				unhide();
			} else {
				// Indexing at typed.length() cannot overrun: typed only grows by matching
				// characters, and a full match sets agreementTyped, which turns away every later key.
				if (c == toBeTyped.charAt(typed.length())) {
						line = true;
					typed += c;
					Sound.playPitched("key");
					if (typed.equals(toBeTyped)) {
						agreementTyped = true;
						// The load of the selected world is queued on a one-step alarm rather than
						// run inside the key callback.
						alarm(1, () -> gotoWorld(selected));
					}
					
				} else {
					// A wrong character leaves typed unchanged, so the same position must be
					// retried.
					Sound.playPitched("fuck you");
				}
			}
			// Raises the music frequency argument with progress from 1 to 2; for example, 10 of
			// the 29 characters give 1 + 10/29 ≈ 1.34.
			Audio.fadeMusicFrequency(1 + (float) typed.length() / (float) toBeTyped.length(), 10);
		}
		
	}
	
	public void gotoWorld(World world) {
		// Music is stopped immediately before the new minigame is loaded.
		Audio.stopMusic(0);
		BogusCore.loadMinigame(world);
	}
	
	
	@Override
	public PauseManager getPauseManager() {
		return null;
	}



	public Instructions instructions;
	
	
	
	/**
	 * Destroys the inherited pause entity and nulls it, matching the null returned by
	 * getPauseManager, then loads the icons directory into the content sprites before any entity
	 * is created.
	 */
	@Override
	public void initImpl() {
		BogusCore.egl.setBlendMode(BlendMode.NORMAL_PRE);
		me = this;
		pause.destroy();
		pause = null;
		camera = getCamera2D();
		
		Global.addContentSprites(TextureLib.loadDir(Global.contentRelative("/icons"), Settings.settings.forcePOTS));
		
		instructions = new Instructions(list, new V2D(500, 200));
		
		
		// Start screen entity that starts the intro music, blinks a click prompt every 60 steps
		// until the first left click, and then zooms in and spawns the buttons.
		MinEntity drummer = new MinEntity(list, new V2D(150, 350)) {
			private final Sprite sprite = new Sprite("drummer", 112/360F, 177/240F);
			private final Sprite bg = new Sprite("bg", 0.25F, 0.75F);
			private final Sprite click = new Sprite("click");
			private final Sprite title = new Sprite("demoTitle");
			private final Sprite ring = new Sprite("ring");
			
			private float scale = 0.5F;
			{
				Audio.playMusic(0, 0, 1, "demoBegin.ogg");
				repeatAlarm(() -> 60, () -> this.showClick = !this.showClick);
			}
				
			
			
			private final V2D		goal = new V2D(332, 243);
			private boolean 		beenClicked = false;
			private boolean 		showClick = false;
			private V2D 			titlePos = new V2D(612, 163);
			private V2D 			titlePosGoal = new V2D(60, 400);
			private float 			titleScale = 0.65F;
			private float 			titleScaleGoal = 0.40F;
			private final Bounce 	bounce = new Bounce(-4, 1, 120);
			private int				frame = 0;
			private float			ringScale = 0;
			
			@Override
			public void step() {
				// frame cycles 0 to 59, giving the title one full sine wobble of amplitude 0.025
				// every 60 frames.
				frame = ++frame % 60;
				bounce.step();
				if (beenClicked) {
					// The ring grows by 0.05 per step, so it reaches full size after 20 steps.
					ringScale = Calc.approachLin(ringScale, 1, 0.05F);
					pos.accelerateTowards(goal, 10);
					scale = Calc.approachLin(scale, 1.5F, 0.05F);
					titlePos.accelerateTowards(titlePosGoal, 10);
					titleScale = (float) Calc.approachDiv(titleScale, titleScaleGoal, 4);
				} else {
					// Only the first click counts, because beenClicked stops this branch from
					// running again.
					if (Input.checkFrameButton(MouseEvent.BUTTON1)) {
						beenClicked = true;
						Audio.playMusic(0, 30, 1, "demoPick.ogg");
						
						// With 15 worlds the step is 6.28 / 15 ≈ 0.419, placing each button 200
						// units from (270, 243).
						float divisor = 6.28F / (float) available.length;
						float at = 0;
						V2D center = new V2D(270, 243);
						// Lay the buttons out in a circle around the center
						for (World w : available) {
							new Button(list, new V2D(Calc.dirX(200, at), Calc.dirY(200, at)).add(center), w);
							at += divisor;
						}
					}
				}
				super.step();
			}
			
			@Override
			public void render() {
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
				
					mv.translated(pos.x(), pos.y(), 1);
					mv.scalef(scale, scale, 1);
					bg.render(0, 0, 0, 1.5F, 1.5F, 0);
					
					mv.translated(0, bounce.y, 0);
					sprite.render(0, 0, 0);
					// The second frame is rotated by the angle from the drummer to the mouse plus
					// a quarter turn.
					sprite.render(1, 0, 0, 1, 1, 
							(float) Calc.dir(pos.x(), pos.y(), Input.mouseX, Input.mouseY) + 1.5707964F);
				mv.pop();
				
				if (beenClicked) {
					
					ring.render(0, 270, 243, 1.64F * ringScale, 1.64F * ringScale, 0);
				}
				
				title.render(0, titlePos.x(), titlePos.y(), titleScale, titleScale, Calc.fastSin((frame/30F)*3.1415927F)*0.025F);
				
				if (b != null) {
					b.backRender();
				}
				if (!beenClicked) {
					if (showClick) {
						click.render(0, 600, 400);
					}
				}
			}
		};
		drummer.setDepth(120);
		
		
		
		// Draws the cursor sprite at the mouse position with a small random tilt on every frame.
		MinEntity mouse = new MinEntity(list, new V2D()) {
			private final Sprite sprite = new Sprite("mouse", 9/120F, 0.048780486F);
			private final float scale = 0.3F;
			@Override
			public void render() {
				sprite.render(0, Input.mouseX, Input.mouseY, scale, scale, (float) Calc.rangedRandom(0.04));
			}
		};
		mouse.setDepth(-100);

	}
	@Override
	public int getFps() {
		return 60;
	}
	@Override
	public int getSps() {
		return 60;
	}

}
