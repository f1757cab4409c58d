/*
 * Plays a scripted intro cutscene for the karaoke minigame: a wobbling background, four walking
 * and talking characters, and a dialogue box. init2 builds the entities and fills a queue of
 * Runnable steps, then runs the first step. Each later step is pulled by dequeueAndRun when a
 * Talker reaches its target, when a line has been fully shown and Enter or Space is pressed, or
 * when an alarm fires. The shared currentTalker field decides whose face and text the message box
 * draws. The stat "bobuckAskProg" picks one of two dialogue branches, and the final step fades to
 * black and calls KaraokeBoth's advance.
 */
package mini.karaoke.intro;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import com.jogamp.opengl.GL;

import graphics.Shape;

import fenlanix.Sound;
import fenlanix.Sprite;
import fenlanix.tmgc.Tamagotchi;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.Queue;

import mini.owg.MinEntity;
import mini.owg.OwgMinigame;

import owg.util.Calc;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V2F;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;
import owg.util.opengl.models.HPRF;
import owg.util.opengl.models.VertexF;

import world.World;

public class KaraokeIntro extends OwgMinigame {
	Camera2D cam;
	@Override
	public void completed() {
		
	}

	@Override
	protected void init2() {
		cam = new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true);
		font.forceInitialization(BogusCore.egl);
		
		// Background entity: draws the texture on a 9 by 9 vertex grid whose inner vertices are
		// moved every frame, so the picture ripples while its border stays still.
		new MinEntity(list, null) {
			private final Tex bg = TextureLib.tex("backgroundIntro");
			// 8 by 8 cells. h and v are the texture-coordinate step per cell (1/8 = 0.125).
			// screenH and screenV are the step in pixels, so the grid spans 8*108 = 864 by 8*60.75
			// = 486.
			private final int xDiv = 8, yDiv = 8;
			private final float h = 1/(float)xDiv, v = 1/(float)yDiv, screenH = 108f, screenV = 60.75f;
			
			// Only the first and last columns (x = 0 and x = 864) fail the range test and stay
			// fixed. Inner columns shift by up to 8 pixels, and the phase repeats whenever
			// sixtystage advances by 60.
			private float x(float x) {
				if(x < 1 || x > 862)
					return x;
				return x+8*Calc.fastSin((30*Calc.fastCos(x)+sixtystage)*3.1415927f/30);
			}
			
			// Same rule for rows: y = 0 and y = 486 stay fixed. The cutoff of 484 falls between
			// the last inner row (427.25) and the edge.
			private float y(float y) {
				if(y < 1 || y > 484)
					return y;
				return y+8*Calc.fastCos((30*Calc.fastSin(y)+sixtystage)*3.1415927f/30);
			}
			
			HPRF model = BogusCore.egl.genModel("background", true, false, GL.GL_TRIANGLE_STRIP, 2, false, 0, 2, 0);
			{
				// grid of vertices joined by a strip that runs back and forth row by row
				int xStage = xDiv+1, yStage = yDiv+1;
				// Trace with xStage = 9: row 0 emits 0,9,1,10,…,8,17 and then repeats 17. Row 1
				// runs backwards as 17,26,16,25,…,9,18 and then repeats 18. The repeated index
				// makes degenerate triangles that turn the strip into the next row.
				for(int j = 0; j < yStage; ++j) {
					int i;
					for(i = 0; i < xStage; ++i)
						model.addVertex(new VertexF(new float[] { 0, 0 },
								null, null,
								new float[] { i*h, j*v },
								null));
					// The last row only adds vertices, because there is no row below it to zip to.
					if(j == yStage-1)
						break;
					final boolean even = j%2 == 0;
					final byte dir = even ? (byte)1 : -1;
					final int start = even ? 0 : xStage-1, end = even ? xStage : -1;
					for(i = start; i != end; i += dir) {
						model.addIndex(j*xStage+i);
						model.addIndex((j+1)*xStage+i);
					}
					// After the loop, i has stepped one past the row end, so subtracting dir lands
					// on the last lower vertex again.
					model.addIndex((j+1)*xStage+i-dir);
				}
				model.end(BogusCore.egl);
			}
			
			@Override
			public void destroy() {
				model.dispose(BogusCore.egl);
				super.destroy();
			}
			
			@Override
			public void render() {
				// Positions are rewritten in place in the order the vertices were added
				// (row-major), one getVStride apart. The first two floats of each vertex are x and
				// y. requestVUpdate makes the model pick up the new data.
				float[] vData = model.getVData();
				int k = 0;
				for(int j = 0; j < yDiv+1; ++j)
					for(int i = 0; i < xDiv+1; ++i) {
						vData[k] = x(i*screenH);
						vData[k+1] = y(j*screenV);
						k += model.getVStride();
					}
				model.requestVUpdate();
				
				BogusCore.egl.enableTexture2D(bg, 0);
				model.render();
				BogusCore.egl.disableTexture(0);
			}
		};
		
		// The dialogue box draws nothing while currentTalker is null, which holds between lines
		// and while Talkers walk.
		MinEntity m = new MinEntity(list, new V2D(112, 320)) {
			Sprite message = new Sprite("messageBox", Compass.NORTHWEST);
			// textSubHead is (144-64, 64-112) = (80, -48), the move from the headshot origin to
			// the text origin.
			private final V2D headshot = new V2D(64, 112), text = new V2D(144, 64), textSubHead = text.clone().sub(headshot);
			private static final float headshotScale = 1.5f;
			
			@Override
			public void render() {
				if(currentTalker == null)
					return;
				
				MatrixStack mv = BogusCore.egl.modelviewMatrix();
				mv.push();
					mv.translated(pos.x(), pos.y(), 0);
					message.render(0, 0, 0, 1.25f, 1, 0);
					
					mv.translated(64, 112, 0);
					
					// mark shifted copies of face and text in the stencil, then fill them yellow as an outline
					BogusCore.egl.setAlphaTestEnabled(true);
					// With this low threshold, almost-transparent pixels of the face and glyphs do
					// not mark the stencil, so the outline follows the visible shape.
					BogusCore.egl.setAlphaTestThreshold(0.025f);
					BogusCore.egl.clearStencil(0);
					BogusCore.egl.setStencilTestEnabled(true);
					BogusCore.egl.setStencilFunc(GL.GL_ALWAYS, 1, 0xff);
					BogusCore.egl.setStencilOp(GL.GL_KEEP, GL.GL_KEEP, GL.GL_REPLACE);
					// 3 radii times 8 directions 45 degrees apart gives 24 shifted copies. Their
					// union marks a band up to 3 pixels wide around the face and text.
					for(int i = 1; i < 4; ++i)
						for(int j = 0; j < 8; ++j) {
							mv.push();
							float a = j*3.1415927f/4;
							mv.translated(i*Calc.fastCos(a), -i*Calc.fastSin(a), 0);
							currentTalker.face(mv, headshotScale);
							mv.translated(textSubHead.x(), textSubHead.y(), 0);
							currentTalker.text();
							mv.pop();
						}
					// Only pixels marked with 1 pass. The 1728 by 972 rectangle, centred on the
					// current origin, covers the whole 864 by 486 screen from wherever the box
					// sits.
					BogusCore.egl.setStencilFunc(GL.GL_EQUAL, 1, 0xff);
					BogusCore.egl.setStencilOp(GL.GL_KEEP, GL.GL_KEEP, GL.GL_KEEP);
					BogusCore.egl.setAlphaTestEnabled(false);
					BogusCore.egl.setColor(yellow);
					Shape.drawRectangle(-864, -486, 1728, 972);
					BogusCore.egl.setStencilTestEnabled(false);
					// The unshifted face and text are drawn last in white, over the yellow, so
					// only the band outside them shows as outline.
					BogusCore.egl.setColor(ColorF.WHITE);
					currentTalker.face(mv, headshotScale);
					mv.translated(textSubHead.x(), textSubHead.y(), 0);
					currentTalker.text();
				mv.pop();
			}
		};
		// Its depth lies between the Talkers' -1 and the fade's -200.
		m.setDepth(-50);
		
		// Resting spots for the characters. Drummer, Borgus and Bobuck start offscreen (x -256,
		// 980, -128) and walk in during the scene.
		V2D drummerPos = new V2D(256, 243), bobuckPos = new V2D(432, 306), bogusPos = new V2D(432,180), borgusPos = new V2D(608, 243);
		
		drummer = new Talker(list, new V2D(-256, drummerPos.y()+20), Face.drummer(), "drummerKick", "drummerHat0", "drummerSnare", "drummerHat1");
		bogus = new Talker(list, bogusPos, Face.bogus(), "bogusVocal0", "bogusVocal1", "bogusVocal2", "bogusVocal3");
		// Borgus alone handles the thrown flag: while it is set, the face gets the current
		// progress. The speed heads toward 0.05 and then toward 0.1 once progress passes 0.5. The
		// cast throws unless this face is a BorgusFace.
		borgus = new Talker(list, new V2D(980, borgusPos.y()+20), Face.borgus(), "borgusGuitar0", "borgusGuitar1", "borgusGuitar2", "borgusGuitar3") {
			float thrownProgress = 0;
			float thrownSpeed = 0;
			
			@Override
			public void step() {
				super.step();
				if(thrown) {
					((BorgusFace)face).setThrownProgress(thrownProgress);
					
					thrownSpeed = (float) Calc.approachDiv(thrownSpeed, thrownProgress < 0.5 ? 0.05f : 0.1f, 10.0);
					thrownProgress += thrownSpeed;
				}
			}
		};
		bobuck = new Talker(list, new V2D(-128, 136+264), Face.bobuck(), "bobuckVocal0", "bobuckVocal1", "bobuckVocal2", "bobuckVocal3");
		
		drummer.giveItem(new Sprite("drummerBoombox", Compass.SOUTH), new V2F(0, -45));
		borgus.giveItem(new Sprite("borgusGuitar", Compass.SOUTHWEST), new V2F(20, 5));
		
		// Passing true means arrival runs the next step, so the drummer's first line waits until
		// the drummer is in place.
		q(() -> drummer.accelerateTowards(drummerPos, 6, true));
		
		q(() -> drummer.setTalking("Say Bogus, thanks for paying me back in full! "+
				"Maybe you're not such a terrible schmuck after all!"));
		
		q(() -> drummer.setTalking("Your next drum lesson is half off!*\n\n\n\n"
				+ "*While drum lesson supplies last. Limit one half-price lesson per customer."));
		
		q(() -> bogus.setTalking("Gee whiz! Paying off loans is so rewarding!"));
		
		q(() -> borgus.accelerateTowards(borgusPos, 6, true));
		
		q(() -> borgus.setTalking("BROTHER I MUST BE HONEST WITH YOU. IT HAS BEEN A VERY DIFFICULT WEEK FOR ME. "+
					"MANY OF MY UBERWORMS PERISHED."));
					
		q(() -> bogus.setTalking(":-("));
		
		q(() -> borgus.setTalking("BUT I MUST THANK YOU FOR BEING AT LEAST SEMI-RESPECTFUL IN THIS DIFFICULT TIME. "+
				"YOU HAVE DONE WELL TO NOT STEAL ANY OF MY SHIT THIS WEEK..."));
		
		q(() -> borgus.setTalking("...OTHERWISE YOU WOULD HAVE FELT MY WRATH..."));
		
		q(() -> bogus.setTalking(":-O"));
		
		// Bobuck first heads for (864, 420) without advancing the scene. After 110 steps he is
		// redirected to his spot, and reaching it advances. The assert in accelerateTowards allows
		// this because the first call set dequeueWhenReached to false.
		q(() -> {
			bobuck.accelerateTowards(new V2D(864, 420), 4, false);
			bobuck.alarm(110, () -> {
				bobuck.accelerateTowards(bobuckPos, 12, true);
			});
		});
		
		q(() -> bobuck.setTalking("What is this?!"));
		q(() -> bobuck.accelerateTowards(new V2D(drummerPos.x(), bobuckPos.y()), 16, true));
		q(() -> bobuck.setTalking("One!"));
		q(() -> bobuck.accelerateTowards(new V2D(bogusPos.x(), drummerPos.y()), 16, true));
		q(() -> bobuck.setTalking("Two!!"));
		q(() -> bobuck.accelerateTowards(new V2D(borgusPos.x(), bobuckPos.y()), 16, true));
		q(() -> bobuck.setTalking("Three!!!"));
		q(() -> bobuck.accelerateTowards(bobuckPos, 16, true));
		
		// Chooses the dialogue branch from the cafe's stored progress value.
		if(World.CAFE.stats.get("bobuckAskProg") >= 4.0) {
			q(() -> bobuck.setTalking("Bogus, judging from the evidence it seems that you've formed "+
						"a group of three individuals capable of putting on a concert!"));
			q(() -> bobuck.setTalking("And, being aware of the feuds that have taken place between you "+
						"three, I think it is safe to say that your former animosity for one another "+
						"would produce fabulous music!"));
			q(() -> drummer.setTalking("I agree. In the months where I was broke because Bogus insisted on "+
						"not paying me I wrote some music. You fellas want to hear?"));
			// showItem does not advance the scene by itself, so an alarm 30 steps later pulls the
			// next step.
			q(() -> {
				drummer.showItem();
				drummer.alarm(30, () -> dequeueAndRun());
			});
			// The song plays for a fixed 142 steps. The drummer's comment then goes through
			// setTalking, which advances once it is read.
			q(() -> {
				Sound.play("squam song");
				bobuck.alarm(142, () -> {
					drummer.hideItem();
					drummer.setTalking("I call that little number \"Squaaam Song\". Couldn't "+
							"you just feel the bitterness?");
				});
			});
		} else {
			q(() -> bobuck.setTalking("Ah shit! Ah jeez! I need you guys to come with me at once! I accidentally "+
						"booked a show that I have no performers for!"));
			q(() -> drummer.setTalking("What"));
			q(() -> bogus.setTalking("the"));
			q(() -> borgus.setTalking("HECK?!"));
			q(() -> bobuck.setTalking("Yes, yes, I know it is a terrible mistake. "+
						"But nevertheless, I need precisely three performers: "+
						"a drummer, a vocalist, and a guitarist!"));
			
			q(() -> drummer.setTalking("Well, given my area of expertise I should "+
					"obviously provide vocals. "+
					"Here, listen to my hot track \"Squaaam Song\"."));
			q(() -> {
				drummer.showItem();
				drummer.alarm(30, () -> dequeueAndRun());
			});
			q(() -> {
				Sound.play("squam song");
				bobuck.alarm(142, () -> {
					drummer.hideItem();
					drummer.setTalking("Wow, brings back so many emotions every "+
							"time I listen to it.");
				});
			});
		}
		
		q(() -> bobuck.setTalking("As lovely as that was, Drummer, I think it would be more appropriate for "+
				"you to play drums for this show."));
		q(() -> {
			drummer.giveItem(new Sprite("drummerSticks", Compass.SOUTH), new V2F(0, 8));
			drummer.showItem();
			drummer.setTalking("-_-");
		});
		q(() -> {
			borgus.setTalking("HEY GAMERS CHECK THIS OUT.");
			borgus.showItem();
		});
		q(() -> borgus.setTalking("..."));
		q(() -> borgus.setTalking("...ER WAIT... DAMMIT... SHIT... I CAN'T SEE ANYTHING..."));
		// Setting thrown starts Borgus's throw animation in his overridden step.
		q(() -> {
			thrown = true;
			Sound.playPitched("Throw");
			borgus.alarm(45, () -> borgus.setTalking("THAT'S MUCH BETTER! NOW LISTEN TO THIS..."));
		});
		q(() -> {
			Sound.play("borgus demo");
			bobuck.alarm(152, () -> bobuck.setTalking("Exquisite! You are obviously best suited for the "+
						"electric guitar part!"));
		});
		q(() -> bobuck.setTalking("And that leaves you on vocals, Bogus!"));
		q(() -> bogus.setTalking("OK."));
		// The fade entity never dequeues, so this must stay the last step. Any step after it would
		// never run.
		q(leave);
		
		// Starts the chain. Every later step is pulled from inside a callback of an earlier one.
		dequeueAndRun();
		
		Audio.playMusic(0, 0, 1, "karaoke intro.ogg");
	}
	boolean thrown = false;
	Queue<Runnable> scene = new LinkedList<>();
	private void q(Runnable r) {
		scene.add(r);
	}
	/**
	 * LinkedList.remove throws NoSuchElementException on an empty queue, so a callback that
	 * advances past the last step would fail.
	 */
	private void dequeueAndRun() {
		scene.remove().run();
	}
	/**
	 * Fade-out: alpha climbs toward 1.6, past the 1.5 cutoff, so the cutoff is surely reached.
	 * Drawing clamps alpha to 1, so the screen holds full black for the last stretch before
	 * KaraokeBoth advances.
	 */
	private final Runnable leave = () -> {
		MinEntity m = new MinEntity(list, null) {
			private float alpha = 0F;
			@Override
			public void endStep() {
				alpha = (float)Calc.approachDiv(alpha, 1.6, 8);
				alpha += 0.001f;
				if(alpha >= 1.5f)
					KaraokeBoth.instance().advance();
			}
			@Override
			public void render() {
				BogusCore.egl.setColor(new ColorF(ColorF.BLACK, Math.min(1, alpha)));
				Shape.drawRectangle(0, 0, 864, 486);
				BogusCore.egl.setColor(ColorF.WHITE);
			}
		};
		m.setDepth(-200);
		// The music fades over 90 units while the overlay darkens.
		Audio.stopMusic(90);
	};
	final ColorF yellow = new ColorF("#E6FF34");
	final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("consola").deriveFont(Font.BOLD, 16), 1.8f,
			Tamagotchi.OUTLINE, false);
	Talker drummer;
	Talker bobuck;
	Talker bogus;
	Talker borgus;
	/**
	 * Set by setTalking and cleared in Talker.step once the line is complete and a key is pressed.
	 * The message box reads it.
	 */
	Talker currentTalker;
	
	/**
	 * True only on a frame in which Enter or Space was pressed.
	 */
	private static boolean advance() {
		if(!Input.checkFrameKey(KeyEvent.VK_ENTER) &&
				!Input.checkFrameKey(KeyEvent.VK_SPACE))
			return false;
		return true;
	}
	
	private class Talker extends MinEntity {
		protected final Face face;
		private final Clip[] speech;
		private Sprite item;
		private V2F itemOffset;
		private boolean showItem = false;
		/**
		 * Item reveal factor from 0 to 1, moving 0.075 per step, so a full reveal takes about 14
		 * steps.
		 */
		private float inAmount = 0;
		public void giveItem(Sprite item, V2F itemOffset) {
			this.item = item;
			this.itemOffset = itemOffset;
		}
		
		public void showItem() {
			Sound.playPitched("showItem");
			showItem = true;
		}
		
		public void hideItem() {
			Sound.playPitched("hideItem");
			showItem = false;
		}
		
		public Talker(InstanceList list, V2D pos, Face face, String...sound) {
			super(list, pos);
			setDepth(-1);
			this.face = face;
			// Speech clips are loaded once and played in turn while text is revealed.
			speech = new Clip[sound.length];
			for(int i = 0; i < sound.length; ++i)
				speech[i] = Audio.getClip(sound[i]);
		}
		
		private boolean dequeueWhenReached = false;
		private boolean dequeueWhenSpoken = false;
		
		public void accelerateTowards(final V2D accelerateTowards, final double accelerateBy, boolean dequeueWhenReached) {
			assert !this.dequeueWhenReached || this.accelerateTowards == null;
			this.accelerateTowards = accelerateTowards;
			this.accelerateBy = accelerateBy;
			this.dequeueWhenReached = dequeueWhenReached;
		}
		
		private V2D accelerateTowards = null;
		private double accelerateBy = 0;
		private static final float maxTalkingOffset = -8;
		@Override
		public void step() {
			super.step();
			if(accelerateTowards != null) {
				// Arrival is tested with exact equality, and only then is the target cleared and
				// the next step possibly run.
				pos.accelerateTowards(accelerateTowards, accelerateBy);
				if(pos.equals(accelerateTowards)) {
					accelerateTowards = null;
					
					if(dequeueWhenReached)
						KaraokeIntro.this.dequeueAndRun();
				}
			}
			inAmount = Calc.approachLin(inAmount, showItem ? 1 : 0, 0.075f);
			final boolean advance = advance(), isTalking = isTalking();
			// Raises the speaker by up to 8 pixels, 2 per step, so the lift takes 4 steps.
			talkingOffset = Calc.approachLin(talkingOffset, isTalking ? maxTalkingOffset : 0, 2);
			if(isTalking) {
				// A clip plays each time fourstage is 0, cycling through the clips. With 4 clips
				// that is 0,1,2,3,0.
				if(fourstage == 0) {
					Sound.playPitched(speech[sound]);
					sound = ++sound%speech.length;
				}
				// A key press completes a partly shown line at once. Otherwise one character
				// appears per step. The length check makes the first character appear normally, so
				// the press that ended the previous line cannot skip the new one.
				if(advance && speaking.length() > 0)
					speaking = toSpeak;
				else
					speaking = toSpeak.substring(0, speaking.length()+1);
			} else if(currentTalker == this) {
				// Once the whole line is shown, a key press hides the box and, if requested, runs
				// the next step.
				if(advance) {
					currentTalker = null;
					
					if(dequeueWhenSpoken)
						KaraokeIntro.this.dequeueAndRun();
				}
			}
		}
		
		private float talkingOffset = 0;
		
		/**
		 * True exactly while the shown prefix is shorter than the full line. An empty or null line
		 * never counts as talking.
		 */
		private boolean isTalking() {
			if(toSpeak == null || toSpeak.length() == 0)
				return false;
			return !toSpeak.equals(speaking);
		}
		
		public void setTalking(final String text) {
			setTalking(text, true);
		}
		
		public void setTalking(final String text, boolean dequeueWhenSpoken) {
			assert !isTalking();
			currentTalker = this;
			speaking = "";
			// Wraps the text to 480 pixels, and textY centres the wrapped block vertically on the
			// text origin.
			toSpeak = font.getConstrainedText(text, 480, null);
			textY = -font.getStringHeight(toSpeak)/2;
			this.dequeueWhenSpoken = dequeueWhenSpoken;
		}
		
		private int sound = 0;
		private float textY;
		private String toSpeak;
		private String speaking;
		
		public void face() {
			face.render(isTalking(), sixtystage);
		}
		
		public void face(MatrixStack mv, float s) {
			mv.push();
				mv.scalef(s, s, 1);
				face();
			mv.pop();
		}
		
		public void text() {
			font.render(BogusCore.egl, speaking, 0, textY, Compass.NORTHWEST);
		}
		
		@Override
		public void render() {
			// The bob phase mixes in position, so characters in different places bob out of step.
			final float sine = Calc.fastSin((float)(pos.x()/4+pos.y()/4+sixtystage)*3.1415927f/30);
			final boolean hasItem = item != null;
			MatrixStack mv = BogusCore.egl.modelviewMatrix();
			mv.push();
				mv.translated(pos.x(), pos.y(), 0);
				mv.scalef(2, 2, 1);
				// While the item is still growing it is drawn before the face. Once inAmount
				// reaches 1 it is drawn after the face.
				if(hasItem && inAmount < 1)
					renderItem();
				// The shadow scale is 0.5 ± 0.025 from the bob. It shrinks by a further 0.05 as
				// the speaker is raised to the full -8 lift.
				final float s = 0.5f+sine*0.025f-(talkingOffset/maxTalkingOffset*0.05f);
				shadow.render(0, 0, 12, s, s, 0);
				mv.push();
					mv.translated(0, sine*2+talkingOffset, 0);
					face();
				mv.pop();
				if(hasItem && inAmount >= 1)
					renderItem();
			mv.pop();
		}

		private void renderItem() {
			// The item grows and slides from the face's first anchor point toward itemOffset as
			// inAmount rises.
			item.render(0,
					itemOffset.x()*inAmount+face.offset[0].getX(isTalking(),sixtystage),
					itemOffset.y()*inAmount+face.offset[0].getY(isTalking(),sixtystage),
					inAmount, inAmount, 0);
		}
	}
	/**
	 * Shared by all Talkers and drawn under each face.
	 */
	private final Sprite shadow = new Sprite("shadowFace");
}
