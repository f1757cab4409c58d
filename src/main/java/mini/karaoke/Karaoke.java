/*
 * Runs a karaoke minigame: it loads screenshot textures for the worlds already loaded, a lighting
 * shader, the stage and a lyrics file, then plays a song. Each lyric block is drawn with a black
 * outline, and a highlight sweeps across each line according to the game clock in seconds. The
 * camera jumps between preset positions and drifts toward slightly jittered goals; when it
 * arrives, it picks a new preset at random. A separate scripted entity keeps its own counter and
 * drives the timed light show, then the two kill questions, then the end of the minigame. The
 * static me and the frozen flag are shared: frozen stops the camera drift, the lyric clock and the
 * light-show counter.
 */
package mini.karaoke;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.core.RendererListener;
import bogus.settings.Settings;
import bogus.userInput.Input;

import com.jogamp.opengl.GL;

import fenlanix.GoodLightingUtil;
import fenlanix.HMinigame;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.function.BiConsumer;

import mini.breakout.Camera3D;
import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.GLFont;
import owg.util.opengl.ObjModel;
import owg.util.opengl.ShaderProgram;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;
import world.World;
import world.graveyard.Graveyard;
import world.graveyard.Killable;

public class Karaoke extends HMinigame implements RendererListener
{
	/**
	 * Camera positions the game can cut to. The declaration order matters because step maps number
	 * keys 0 to 9 onto values() in this order, so key 0 selects FRONT_STAGE and key 9 selects
	 * STAGE_RIGHT.
	 */
	enum CamPreset
	{
		FRONT_STAGE(new V3D(0,10,4), new V3D(0,0,2), false),
		CLOSE_LOW(new V3D(0,5,1), new V3D(0,0,2), false),
		AUDIENCE(new V3D(0,-2,6), new V3D(0,3,2), true),
		DRUMMER(new V3D(-5,2,2), new V3D(-1,0,2), false),
		BORGUS(new V3D(1,4,1), new V3D(2,0,2), false),
		FAR(new V3D(0,17,5), new V3D(0,0,2), false),
		BALL(new V3D(2,4,2), new V3D(0,-1,3), false),
		TOP(new V3D(0,3,8), new V3D(0,1,2), true),
		STAGE_LEFT(new V3D(-1,4,2.707106781186548), new V3D(2,-5,1.7071067811865475), false),
		STAGE_RIGHT(new V3D(2,4,2.707106781186548), new V3D(-2,-5,1.7071067811865475), false);
		
		private final V3D pos, lookat;
		/**
		 * Player-only presets, AUDIENCE and TOP, are never picked by the automatic random cut in
		 * step. A number key can still select them.
		 */
		private final boolean playerOnly;
		
		private CamPreset(V3D pos, V3D lookat, boolean playerOnly)
		{
			this.pos = pos;
			this.lookat = lookat;
			this.playerOnly = playerOnly;
		}
		
		/**
		 * The random vector is normalized and then scaled, so the offset always has length 0.25,
		 * whatever its direction.
		 */
		public static V3D getRandomAdjust()
		{
			return new V3D(Calc.rangedRandom(1), Calc.rangedRandom(1), Calc.rangedRandom(1)).normalize().multiply(.25);
		}
		
		/**
		 * Returns false and changes nothing when this preset is already current, or when an
		 * automatic cut hits a player-only preset. Otherwise the camera snaps to the exact preset
		 * and gets jittered goals to drift toward. This needs k.camera to exist already.
		 */
		public boolean updateTo(Karaoke k, boolean byPlayer)
		{
			if(k.currentPreset == this || (!byPlayer && playerOnly))
				return false;
			k.camera.pos = pos.clone();
			k.camera.lookat = lookat.clone();
			// The pos and lookat vectors are cloned before the offset is added, so the enum
			// constants are never changed by the camera or by add.
			k.posGoal = pos.clone().add(getRandomAdjust());
			k.lookatGoal = lookat.clone().add(getRandomAdjust());
			k.currentPreset = this;
			return true;
		}
	}
	
	public Karaoke()
	{
		this.font.forceInitialization(BogusCore.egl);
		this.lyricProcessor = new LyricProcessor(ColorF.WHITE, ColorF.BOGUSBLUE);
		this.lyrics = new ArrayList<>();
		this.availableWorlds = new LinkedList<>();
		this.drummerKilled = this.borgusKilled = this.frozen = false;
		// Cached so that step can index the presets by key number and pick random ones without
		// allocating a new array.
		this.values = CamPreset.values();
		// At 60 fps, speedMult is 0.5 and speedDiv is 2, which makes stupidSpeed 0.0005 × 0.5 =
		// 0.00025. Field initializers run before this body, so font already exists when it is
		// initialized above.
		this.speedMult = 30f / getFps();
		this.speedDiv = getFps()/30f;
		this.stupidSpeed = .0005*this.speedMult;
	}
	
	@Override
	public void completed()
	{
		
	}
	
	/**
	 * Colours the characters of one line: the ones already sung get the passed colour and the rest
	 * get the back colour. processString must run just before each render, because getColor reads
	 * the index that processString stores.
	 */
	class LyricProcessor implements GLFont.ColorProducer
	{
		private final ColorF back, passed;
		private int passedIndex;
		
		public LyricProcessor(ColorF back, ColorF passed)
		{
			this.back = back;
			this.passed = passed;
			
		}
		
		public String processString(String string, float amount)
		{
			// For example, with "hello" and amount 0.5, the index is (int)(1 + 5 × 0.5) = 3, so
			// characters 0 to 2 are highlighted. With amount 1 the index is 6, which covers all 5
			// characters. Any amount of zero or less highlights nothing.
			passedIndex = amount > 0 ? (int)(1+string.length()*amount) : 0;
			return string;
		}
		
		@Override
		public void lineBroken(int lineNumber, int charPos)
		{
			
		}

		@Override
		public ColorF getColor(CharSequence str, int lineNumber, int charPos)
		{
			// The comparison is strict, so the character at passedIndex itself keeps the back
			// colour.
			return charPos < passedIndex ? passed : back;
		}
	}
	
	public TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("timesbd").deriveFont(Font.PLAIN,20f), 1.3f, ColorF.WHITE, false);
	LyricProcessor lyricProcessor;
	ArrayList<Lyric> lyrics;
	private float time;
	/**
	 * Static handle to the running game. It is set in initImpl, used by the scripted entity's
	 * camera cuts and cleared in dispose.
	 */
	public static Karaoke me;
	public Camera3D camera;
	public ShaderProgram light;
	public ObjModel bulb;
	/**
	 * Nine light slots: 0 is the directional light set in step, 1 is the ball light and 2 to 8 are
	 * the seven stage spots.
	 */
	private static final int LIGHTS = 9;
	private Light[] lightEntities;
	private Light ballLight;
	private Overlay overlay;
	public LinkedList<Tex> availableWorlds;
	public boolean drummerKilled, borgusKilled, frozen;
	
	@Override
	public void canvasResized()
	{
		
	}
	
	/**
	 * One block of lyric lines, shown together, with one time per line start plus a final end
	 * time. times therefore always has one entry more than lines.
	 */
	class Lyric
	{
		private final String[] lines;
		private final Float[] times;
		
		private Lyric(StringTokenizer s)
		{
			ArrayList<String> lines = new ArrayList<>();
			ArrayList<Float> times = new ArrayList<>();
			// Tokens come in groups of three: the start time, a token that is skipped, then the
			// line text. The tokenizer is shared, so each Lyric consumes only its own groups and
			// leaves the rest for the next Lyric.
			int i = 0;
			while(s.hasMoreTokens())
			{
				String t = s.nextToken();
				if(i==0) times.add(Float.parseFloat(t)); // start
				if(i==2)
				{
					if(t.equals(" ")) break; // " " end
					lines.add(t); // line
				}
				i++;i%=3;
			}
			this.lines = lines.toArray(new String[]{});
			// The group whose text is " " still contributed its time before the break. That time
			// becomes the end entry that render reads as times[lines.length].
			this.times = times.toArray(new Float[]{});
		}
		
		public void render(float time)
		{
			// The block is visible only from the first start time through the end time, inclusive.
			if(time < times[0] || time > times[lines.length]) return;
			
			MatrixStack mv = BogusCore.egl.modelviewMatrix();
			mv.push();
			mv.translated(432, 200*2, 0);
			mv.scalef(2, 2, 1);
			for(int i = 0; i < lines.length; i++)
			{
				font.setColor(ColorF.BLACK);
				// Black outline: draw the line offset by one pixel in each direction
				for(int x = 0; x < 4; x++)
				{
					mv.push();
					mv.translated(x == 0 ? -1 : (x == 2) ? 1 : 0,
								  x == 1 ? -1 : (x == 3) ? 1 : 0, 0);
					font.render(BogusCore.egl, lines[i], 0, 0, Compass.CENTER);
					mv.pop();
				}
				
				// This is the fraction of the line's own time span that has passed, clamped to
				// 0..1. For example, with times 10 and 12 and time 11, the result is 0.5.
				float amount = Math.min(1, Math.max((time-times[i])/(times[i+1]-times[i]), 0));
				font.setColorProducer(lyricProcessor);
				// The colour producer is set after the black outline passes and is paired with the
				// processString call, so only the top copy of the text gets highlighted.
				font.render(BogusCore.egl, lyricProcessor.processString(lines[i], amount), 0, 0, Compass.CENTER);
				
				// Each following line of the block is drawn 20 units further along in the scaled
				// space.
				mv.translated(0, 20, 0);
			}
			mv.pop();
		}
	}
	
	@Override
	public void render()
	{
		super.render();
		useLight();
	}
	
	/**
	 * Binds the shader and sets the light count and the material. The shader must already be
	 * loaded, which is why initImpl calls this only after GoodLightingUtil.load.
	 */
	private void useLight()
	{
		BogusCore.egl.useProgram(this.light);
		GoodLightingUtil.setNumLights(this.light, LIGHTS);
		GoodLightingUtil.setMaterial_Good(this.light, 200f, ColorF.WHITE.getFloat(), ColorF.BLACK.getFloat());
	}
	
	@Override
	public void initImpl()
	{
		me = this;
		
		Global.addContentSprites(TextureLib.loadDir(Global.contentRelative("/shots"), Settings.settings.forcePOTS));
		for(World w: World.values())
		{
			// Only worlds whose "loaded" stat is above zero and that have a texture of the same
			// name are added.
			if(w.stats.get("loaded") > 0)
			if(TextureLib.texExists(w.name()))
			{
				Tex t = TextureLib.tex(w.name());
				// Adding each texture to a random end gives the list a loosely shuffled order.
				if(Math.random() > .5)
					this.availableWorlds.addFirst(t);
				else this.availableWorlds.addLast(t);
			}
		}
		
		this.bulb = ObjModel.get(BogusCore.egl, Global.contentRelative("light.obj"), null, null);
		// Registered here and removed in dispose, so the listener lives exactly as long as the
		// game.
		BogusCore.renderer.addRendererListener(this);
		try
		{
			// If loading fails, the exception is only printed and light stays null.
			light = GoodLightingUtil.load("gouraudLighting.vert", LIGHTS, true);
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
		this.useLight();
		this.canvasResized();
		new Stage();
		
		File f = Global.contentRelative("lyrics.txt");
		
		String s = "", add;
		try
		{
			FileReader fileReader = new FileReader(f);
			BufferedReader reader = new BufferedReader(fileReader);
			// The lines are joined back together with "\n", so the tokenizer below can split on
			// both tabs and newlines.
			s = reader.readLine();
			while((add = reader.readLine()) != null) s = s+ "\n"+add;
			
			fileReader.close();
			reader.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		StringTokenizer t = new StringTokenizer(s, "\t\n");
		while(t.hasMoreTokens()) this.lyrics.add(new Lyric(t));
		
		// The camera starts at the FRONT_STAGE coordinates. updateTo below must come after this
		// line because it writes camera.pos, and currentPreset is still null, so that call always
		// succeeds.
		this.camera = new Camera3D(list, new V3D(0,10,4), new V3D(0,0,2), V3D.Z.clone(), BogusCore.panel, (float)16/9, (float)(Math.PI/180)*45, 1, 65536);
		CamPreset.FRONT_STAGE.updateTo(this, true);
		this.camera.clearColor = ColorF.GRAY;

		BogusCore.egl.swapCullFace();
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
		BogusCore.egl.setDepthTestEnabled(true);
		
		this.overlay = new Overlay();
		
		this.lightEntities = new Light[7];
		
		this.ballLight = new Light(1, new V3D(-3.5, 5.7, 7), new V3D(0, -1, 2.75), ColorF.WHITE, .1f, .1f, 0f, .00001f, .125f, 0f);
		
		// For i = 1 to 7, the slots run 2 to 8, the x positions run -2.5 to 3.5 and the lookat x
		// values run -5 to 7.
		for(int i = 1; i < 8; i++)
			this.lightEntities[i-1] = new Light(i+1, new V3D(-3.5+i, 5.7, 7), new V3D(-7+i*2, -2, 20+Math.abs(Calc.fastSin(i))), ColorF.BLUE, .2f, 0, 0, .125f, .125f, .01f);

		this.lightEntities[0].lookat.setGoal(new V3D(-2, 0, 1));
		this.lightEntities[6].lookat.setGoal(new V3D(2, 0, 1));
		// Spot 4 starts black through its value rather than its goal, so it begins dark at once.
		// The twitch and the first recolouring both skip it.
		this.lightEntities[4].color.value = ColorF.BLACK;
		this.lightEntities[4].lookat.setGoal(new V3D(0, -3, 4));
		this.lightEntities[4].constantAttenuation.setGoal(.2f);
		this.lightEntities[4].coneBorder.setGoal(.25f);
		this.lightEntities[4].coneAngle.setGoal(.5f);
		
		// Drives the light show from its own counter. The alarm callbacks below are only scheduled
		// here; they run later, after the whole initializer has finished.
		new MinEntity(HMinigame.me.list, new V2D())
		{
			MinEntity.Alarm twitch, flash, outro;
			float time = 0;
			// At 60 fps this is 0.4 per game step, so time grows by 24 per second.
			final float increment = 24f/Karaoke.this.getFps();
			int index = 0;
			private final ColorF borgusGreen = new ColorF("#017250"),
								  blue = new ColorF("#003768"),
								  yellow = new ColorF("#666400");
			
			// black flips on every flash tick and beBlue flips on every outro tick. black starts
			// true, so the first flash tick sets the light to black.
			private boolean black = true, beBlue = true;
			
			{
				// Every 10 ticks, one spot in turn, skipping spot 4, gets a new random cone angle.
				// The twitch stops once the counter reaches 640.
				this.twitch = repeatAlarm(() -> 10, () ->
				{
					if(this.time >= 640) this.twitch.destroy();
					else 
					{
						Light l = lightEntities[(index++)%7];
						if(l != lightEntities[4])
							l.coneAngle.setGoal(.0625f+(float)Calc.random(.1));
					}
				});
				
				alarm(214, () -> 
				{
					addSpinLight(lightEntities[0], .5, 12);
					addSpinLight(lightEntities[6], .5, 11);
				});
				
				// Each spin is removed before it is re-added. Otherwise the new origin would be
				// copied from a goal that is already offset by the old spin.
				alarm(274, () -> 
				{
					removeSpinLight(lightEntities[0]);
					removeSpinLight(lightEntities[6]);
					
					addSpinLight(lightEntities[0], .125, 12);
					addSpinLight(lightEntities[6], .125, 11);
				});
				
				alarm(304, () -> 
				{
					removeSpinLight(lightEntities[0]);
					removeSpinLight(lightEntities[6]);
				});
				
				alarm(682, () ->
				{
					for(Light l: lightEntities)
						if(l != lightEntities[4])
							l.color.setGoal(new ColorF("#FF4F8C"));
					
					addSpinLight(lightEntities[0], .7, 11);
					addSpinLight(lightEntities[6], .7, 10);
				});
				
				alarm(835, () -> 
				{
					removeSpinLight(lightEntities[0]);
					removeSpinLight(lightEntities[6]);
					
					for(Light l: lightEntities)
						l.constantAttenuation.setGoal(.1f);
					lightEntities[4].color.speed = .05f;
					lightEntities[4].constantAttenuation.setGoal(.2f);
					lightEntities[4].color.setGoal(new ColorF("#124CB7"));
				});
				
				alarm(1250, () -> 
				{
					lightEntities[5].lookat.setGoal(new V3D(0, 1.5, 1));
					lightEntities[5].color.setGoal(new ColorF("#B53889"));
				});
				
				alarm(1680, () -> 
				{
					lightEntities[6].coneAngle.setGoal(0f);
					lightEntities[6].color.setGoal(ColorF.BLACK);
				});
				
				alarm(2100, () -> 
				{
					V3D p = lightEntities[6].lookat.value.clone();
					lightEntities[6].coneAngle.setGoal(.125f);
					ColorF c = new ColorF("#0056AD");
					for(int i = 1; i <= 3; i++)
					{
						lightEntities[i].lookat.setGoal(p.clone().add(Calc.rangedRandom(.5), Calc.rangedRandom(.5), 0));
						lightEntities[i].color.setGoal(c);
						lightEntities[i].coneAngle.setGoal(.05f);
					}
					lightEntities[4].color.speed = .15f;
					lightEntities[4].color.setGoal(new ColorF("#AF0046"));
					addSpinLight(lightEntities[5]);
				});
				
				alarm(2459, () ->
				{
					removeSpinLight(lightEntities[5]);
					lightEntities[5].color.setGoal(ColorF.BLACK);
					for(int i = 1; i <= 3; i++)
						lightEntities[i].color.setGoal(ColorF.BLACK);
					lightEntities[4].color.speed = .8f;
					
					// Every 3 ticks, spot 4 alternates between green and black at a fast colour
					// speed. From time 2500 it goes black, the repeat is destroyed and the speed
					// drops back to 0.15.
					this.flash = repeatAlarm(() -> 3, () -> 
					{
						boolean die = this.time >= 2500;
						lightEntities[4].color.setGoal(!black && !die ? this.borgusGreen : ColorF.BLACK);
						black = !black;
						
						if(die)
						{
							this.flash.destroy();
							lightEntities[4].color.speed = .15f;
						}
					});
				});
				
				alarm(2515, () ->
				{
					lightEntities[4].color.setGoal(this.borgusGreen);
					
					lightEntities[5].color.setGoal(ColorF.YELLOW);
					ColorF oliveGreen = new ColorF("#496D00");
					lightEntities[0].color.setGoal(oliveGreen);
					lightEntities[6].color.setGoal(oliveGreen);
					addSpinLight(lightEntities[0], .25, 5);
					addSpinLight(lightEntities[6], -.25, 5);
				});
				
				alarm(2940, () ->
				{
					removeSpinLight(lightEntities[0]);
					removeSpinLight(lightEntities[6]);
					ColorF dkBlue = new ColorF("#003768");
					lightEntities[0].color.setGoal(dkBlue);
					lightEntities[6].color.setGoal(dkBlue);
					addSpinLight(lightEntities[0], -.25, 5);
					addSpinLight(lightEntities[6], .25, 5);
					lightEntities[4].constantAttenuation.speed = .01f;
					lightEntities[4].constantAttenuation.setGoal(.3f);
					lightEntities[4].color.setGoal(new ColorF("#38056B"));

					for(int i = 1; i <= 3; i++)
					{
						Light l = lightEntities[i];
						l.lookat.setGoal(new V3D(-4+4*(i-1), 1, 1));
						l.coneAngle.setGoal(.2f);
						addSpinLight(l, (i%2 == 0) ? -3 : 3, 15);
					}
				});
				
				alarm(3300, () ->
				{
					for(int i = 1; i <= 3; i++)
						lightEntities[i].color.setGoal(ColorF.BLACK);
					
					// Each tick resets spot 4's attenuation goal and value to 0.2. This cancels
					// the slow ramp toward 0.3 that started at 2940.
					this.flash = repeatAlarm(() -> 3, () -> 
					{
						lightEntities[4].constantAttenuation.setGoal(.2f);
						lightEntities[4].constantAttenuation.value = .2f;
						lightEntities[4].color.speed = .8f;
						boolean die = this.time >= 3340;
						lightEntities[4].color.setGoal(!black && !die ? ColorF.YELLOW : ColorF.BLACK);
						black = !black;
						
						if(die)
						{
							this.flash.destroy();
							lightEntities[4].color.speed = .15f;
						}
					});
				});
				
				alarm(3336, () ->
				{
					for(int i = 1; i <= 3; i++)
					{
						// beBlue is still true here, so spot 1 gets length 2, spot 2 gets -2 and
						// spot 3 gets 2. Neighbouring spots circle in opposite directions.
						int length = (i+(beBlue ? 1 : 0))%2 == 0 ? 2 : -2;
						Light l = lightEntities[i];
						removeSpinLight(l);
						addSpinLight(l, length, 7.643f);
						l.coneAngle.setGoal(.15f);
					}
					
					// Every 24 ticks, spots 1 to 4 take one colour and spots 0, 5 and 6 take the
					// other, and the two colours swap on each tick.
					this.outro = repeatAlarm(() -> 24, () ->
					{
						ColorF back = beBlue ? this.blue : this.yellow;
						ColorF front = beBlue ? this.yellow : this.blue;
						
						for(int i = 1; i <= 4; i++)
							lightEntities[i].color.setGoal(back);
							
						lightEntities[0].color.setGoal(front);
						lightEntities[5].color.setGoal(front);
						lightEntities[6].color.setGoal(front);
						
						beBlue = !beBlue;
					});
				});
				
				alarm(4145, () -> 
				{
					this.outro.destroy();
					for(int i = 1; i <= 3; i++)
						lightEntities[i].color.setGoal(ColorF.BLACK);
					
					removeSpinLight(lightEntities[0]);
					removeSpinLight(lightEntities[6]);
				});
				
				alarm(4400, () -> 
				{
					for(Light l: lightEntities)
						l.color.setGoal(ColorF.BLACK);
					
					ballLight.color.setGoal(ColorF.BLACK);
				});
				
				alarm(4500, () -> 
				{
					CamPreset.BORGUS.updateTo(Karaoke.me, true);
					
					// Cuts to the BORGUS preset, then asks question 0. The callback records the
					// kill in the flag, in the world stats and in the graveyard.
					overlay.ask(0, () -> 
					{
						borgusKilled = true;
						World.KARAOKE.stats.set("borgusKilled", 1);
						Graveyard.incrementMassGrave(Killable.BORGUS);
					});
				});
				
				alarm(4600, () -> 
				{
					CamPreset.DRUMMER.updateTo(Karaoke.me, true);
					
					overlay.ask(1, () -> 
					{
						drummerKilled = true;
						World.KARAOKE.stats.set("drummerKilled", 1);
						Graveyard.incrementMassGrave(Killable.DRUMMER);
					});
				});
				
				alarm(4700, () -> 
				{
					// Ends the minigame after both questions have been scheduled.
					BogusCore.bogusCore.completeMinigame();
				});
			}
			
			// Moves a light's lookat goal to its stored origin plus an offset of the given length
			// in the xy plane, in the direction time/timeDivisor. Applied every step, this circles
			// the goal around the origin.
			private BiConsumer<Light, SpinProperty> spin;
			
			{
				// toSpin is assigned here, above its declaration, because initializers run in
				// textual order. It must exist before the first step or any spin callback runs.
				this.toSpin = new HashMap<>();
				this.spin = (light, spinProperty) -> light.lookat.setGoal(spinProperty.origin.clone()
						.add(Calc.dirX(spinProperty.length, time/spinProperty.timeDivisor), Calc.dirY(spinProperty.length, time/spinProperty.timeDivisor), 0));
			}
			private HashMap<Light,SpinProperty> toSpin;
			
			// Uses length 2 and divisor 30, which is slower than the other spins used here.
			private void addSpinLight(Light l)
			{
				this.toSpin.put(l, new SpinProperty(l.lookat.goal.clone(), 2, 30));
			}
			
			private void addSpinLight(Light l, double length, float timeDivisor)
			{
				this.toSpin.put(l, new SpinProperty(l.lookat.goal.clone(), length, timeDivisor));
			}
			
			// The light must be in toSpin, because the origin is read from its entry. The call
			// puts the goal back at that origin before the entry is dropped.
			private void removeSpinLight(Light l)
			{
				l.lookat.setGoal(this.toSpin.get(l).origin);
				this.toSpin.remove(l);
			}
			
			class SpinProperty
			{
				public final V3D origin;
				public final double length;
				public final float timeDivisor;
				
				public SpinProperty(V3D origin, double length, float timeDivisor)
				{
					this.origin = origin;
					this.length = length;
					this.timeDivisor = timeDivisor;
				}
			}
			
			@Override
			public void step()
			{
				// The spin is applied even while the game is frozen. time does not advance then,
				// so the goals stay still.
				this.toSpin.forEach(this.spin);
				
				if(!Karaoke.this.frozen)
				{
					// The base step runs only when the whole-number part of time changes. With an
					// increment of 0.4, time goes 0.4, 0.8, 1.2, 1.6, 2.0, so the base step runs
					// on 2 of every 5 steps.
					int prev = (int)time;
					time += increment;
					if(prev != (int)time)
						super.step();
				}
			}
		};
		
		Audio.play("rabbit habit", null, .8, null, 1.0);
	}

	@Override
	public void dispose(boolean isGLThread)
	{
		BogusCore.renderer.removeRendererListener(this);
		me = null;
		super.dispose(isGLThread);
	}

	@Override
	public void step()
	{
		// VK_0 to VK_9 are consecutive codes, so key i selects values[i]. Presets are not switched
		// by key while the game is frozen.
		if(!frozen)
			for(int i = 0; i < 10; i++)
				if(Input.checkFrameKey(KeyEvent.VK_0+i))
					this.values[i].updateTo(this, true);
		
		// Slot 0 is the directional light, counted within the LIGHTS total.
		GoodLightingUtil.setDirectionalLight(light, 0, new V3D(0,0,-1), ColorF.WHITE, .2f);
		super.step();
		// Keys and the light are handled before this point, but the clock and the camera drift
		// stop while paused or frozen.
		if(isPaused()) return;
		if(this.frozen) return;
		// time is in seconds and drives the lyric timings.
		this.time += 1f/getFps();
		
		// The drift rate is stupidSpeed, which is 0.00025 at 60 fps.
		this.camera.pos.accelerateTowards(posGoal, this.stupidSpeed);
		this.camera.lookat.accelerateTowards(lookatGoal, this.stupidSpeed);
		if(this.camera.pos.equals(this.posGoal))
		{
			// updateTo rejects the current preset and the two player-only ones, which leaves at
			// least 7 of the 10 presets that succeed, so the loop ends.
			boolean b = false;
			while(!b) b = Calc.choose(this.values).updateTo(this, false);
		}
	}
	
	public void renderText()
	{
		// Every lyric block is given the game clock, and each one decides for itself whether it is
		// visible.
		for(Lyric l: this.lyrics) l.render(this.time);
	}
	
	private static final boolean FREE_CAMERA = false;
	protected final float speedMult, speedDiv;
	private final double stupidSpeed;
	public V3D posGoal, lookatGoal;
	public CamPreset currentPreset;
	private final CamPreset[] values;
	
	@Override
	public int getFps()
	{
		return 60;
	}


	@Override
	public int getSps()
	{
		return 60;
	}
}
