/*
 * Sets up each stage of the story when it is entered: each constant that overrides enter places
 * models, starts music, positions the shared characters and camera, configures the HUD, then
 * constructs that stage's scene object. All state is reached through the singleton Drum.me, so
 * each enter overwrites whatever the previous phase left there. The restart flag lets a phase skip
 * one-time grants (songs, HUD settings) when it is replayed. Several checks of Drum.START_PHASE
 * give a phase the songs and objects that a run starting directly at it would otherwise lack.
 */
package mini.drum;

import audio.Audio;

import java.util.ArrayList;

import mini.drum.scene.BattleScene;
import mini.drum.scene.BobuckAppearScene;
import mini.drum.scene.BobuckLessonScene;
import mini.drum.scene.ConeAppearScene;
import mini.drum.scene.ConeScene;
import mini.drum.scene.DrummerMercyScene;
import mini.drum.scene.IntroScene;
import mini.drum.scene.PreTrafficScene;

import owg.util.Calc;
import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;
import owg.util.opengl.ColorF;

public enum Phase {
	INTRO {
		// Builds the studio set: four models share one position, scale and angle, then a platform,
		// a fake road, two groups of buildings and the grass. The whole list is handed to
		// setModels in one call.
		public void enter(Phase last,boolean restart) {
			final V3F homeAngle = new V3F(0,0,3);
			final V3F homeScale = new V3F(13, 13, 13);
			
			final ArrayList<ModelEntity> temp = new ArrayList<>();
			
			ModelEntity m;
			
			(m = new ModelEntity("drummerhouse.obj", new V3D(432, 243, 0))).setCullBackface(false);
			m.setScale(homeScale);
			m.setAngle(homeAngle);
			temp.add(m);
			
			m = new ModelEntity("bobuck.obj", new V3D(432, 243, 0));
			m.setScale(homeScale);
			m.setAngle(homeAngle);
			temp.add(m);
			
			m = new ModelEntity("flags.obj", new V3D(432, 243, 0));
			m.setScale(homeScale);
			m.setAngle(homeAngle);
			temp.add(m);
			
			m = new ModelEntity("laptop.obj", new V3D(432, 243, 0));
			m.setScale(homeScale);
			m.setAngle(homeAngle);
			temp.add(m);
			
			final float platAngle = 4.556f;
			
			m = new ModelEntity("platform.obj", new V3D(432, 243.5, 0));
			m.setScale(new V3F(26, 26, 26));
			m.setAngle(new V3F(0, 0, platAngle));
			temp.add(m);
			
			m = new FakeRoad( new V3D(432, 244.5, 20));
			m.setScale(new V3F(26, 26, 26));
			// 1.5707964f is π/2, a quarter turn about the z axis.
			m.setAngle(new V3F(0, 0, 1.5707964f));
			temp.add(m);
			
			// Two rows of 32 buildings each, 64 in total. x starts at -80 and is negated after
			// each inner pass, giving offsets -80 then +80 around 432. For example, i=2 gives z
			// near 100+360=460, plus a random offset.
			for ( int i=0 ; i<32 ; i++ ) {
				int x = -80;
				for ( int j=0 ; j<2 ; j++, x *= -1 ) {
					m = new ModelEntity(Drum.me.building, new V3D( 
							432+x + Calc.rangedRandom(10),
							320 + Calc.rangedRandom(10),
							100 + i*180 + Calc.rangedRandom(10)
							));
					final float s = 18 + (float)Calc.random(4);
					m.setScale(new V3F(s, s, s*1.8f));
					// The tilt sign follows the side (x<0 tilts by -0.1, otherwise +0.1), scaled
					// by 0.8 plus a random amount; the z rotation is random up to about 2π.
					m.setAngle(new V3F(0, (x < 0 ? -0.1f : 0.1f)*(float)(0.8+Calc.random(0.2)), (float)Calc.random(6.28)));
					temp.add(m);
				}
			}
			
			// Eight more buildings in a line across x 112 to 672 in steps of 80, near z -100.
			for ( int i=0 ; i<8 ; i++ ) {
				m = new ModelEntity(Drum.me.building, new V3D(
						112+i*80 + Calc.rangedRandom(10),
						320 + Calc.rangedRandom(10),
						-100 + Calc.rangedRandom(20)
						));
				final float s = 18 + (float)Calc.random(4);
				m.setScale(new V3F(s, s, s*1.8f));
				m.setAngle(new V3F(0, 0, (float)Calc.random(6.28)));
				temp.add(m);
			}
			
			m = new ModelEntity("grass.obj", new V3D(0, 320, 0));
			m.setScale(new V3F(2000,2000,2000));
			temp.add(m);
			
			Drum.me.setModels(temp);
			Drum.me.availableSongs.add(Song.JUMP);
			Audio.playMusic(0, 0, 1,"studio.ogg");
			new IntroScene();
		}
	},
	/**
	 * These constants keep the default no-op enter and leave.
	 */
	LEARN2, LEARN3,
	RUNNING_OUT {
		public void leave() {}
	},
	VIDEO_GAME1 {
		public void enter(Phase last,boolean restart) {
			// Only a run that starts at this phase, and not a restart, is given the two songs and
			// the HUD icons here.
			if ( Drum.START_PHASE == this && !restart ) {
				Drum.me.availableSongs.add(Song.JUMP);
				Drum.me.availableSongs.add(Song.CONSTRUCTION);
				Drum.me.hud.setDisplayIcons(true);
			}
			// Later restarts come back to this phase.
			Drum.me.setRestartPhase(this);
			// The assignment sets Audio.musicVolume to 1 and passes the same value to the HUD.
			Drum.me.hud.setMusicVolume(Audio.musicVolume = 1);
			Audio.playMusic(0, 0, 1, "first chase.ogg");
			Drum.me.bogus.setDefaultRest(Drum.me.bogus.RUN, 7);
			Drum.me.drummer.setDefaultRest(Drum.me.drummer.RUN, 7);
			Drum.me.bogus.setDrumVisible(true);
			Drum.me.hud.setInputType(InputType.FREE);
			Drum.me.hud.setTarget(Drum.me.bogus);
			Drum.me.hud.setPerformSongEvents(true);
			// Shifts both runners left by 8, placing bogus at x 437 and the drummer at 450.
			final int adjust = -8;
			Drum.me.bogus.x = 445+adjust;
			Drum.me.bogus.y = 432;
			// ystart is copied from the new y so both fields agree.
			Drum.me.bogus.ystart = Drum.me.bogus.y;
			Drum.me.bogus.z = 0;
			Drum.me.bogus.zspeed = 0;
			Drum.me.bogus.angle = -1.9707963f;
			Drum.me.bogus.hspeed = -0.001;
			Drum.me.drummer.setDrumVisible(false);
			Drum.me.drummer.animate(Drum.me.drummer.RUN);
			Drum.me.drummer.x = 458+adjust;
			Drum.me.drummer.y = 432;
			Drum.me.drummer.ystart = Drum.me.drummer.y;
			Drum.me.drummer.z = 0;
			Drum.me.drummer.zspeed = 0;
			Drum.me.drummer.hspeed = -0.005;
			Drum.me.drummer.angle = -1.9707963f;
			Drum.me.camera.pos.set(432, 416, 30);
			Drum.me.camera.lookat.set(432, 423, 0);
			
			
			// Replaces the model list with the road, grass and buildings, with no extra entities.
			roadModels();
			new PreTrafficScene();
		}
	},
	CONES_APPEAR {
		public void enter(Phase last,boolean restart) {
			new ConeAppearScene();
		}
	},
	VIDEO_GAME2 {
		public void enter(Phase last,boolean restart) {
			Drum.me.bogus.setSweating(false);
			Drum.me.drummer.setSweating(false);
			Audio.playMusic(0, 0, 1, "chase.ogg");
			Drum.me.bogus.setDefaultRest(Drum.me.bogus.RUN, 7);
			Drum.me.drummer.setDefaultRest(Drum.me.drummer.RUN, 7);
			// Only on restart are the road models and the sign rebuilt; on a normal entry the
			// current model list is left in place.
			if ( restart ) {
				roadModels();
				ConeScene.addSign(432);
			}
			new ConeScene();
		}
	},
	BOBUCK_APPEAR {
		public void enter(Phase last,boolean restart) {
			Drum.me.bogus.setDefaultRest(Drum.me.bogus.REST, 25);
			Drum.me.drummer.setDefaultRest(Drum.me.drummer.REST, 25);
			Drum.me.hud.setRoadSpeedMultiplier(0);
			new BobuckAppearScene();
		}
	},
	BOBUCK_LESSON {
		public void enter(Phase last,boolean restart) {
			// bobuck is created here only when the run starts at this phase; later lines
			// dereference it without a null check.
			if ( Drum.START_PHASE == this ) {
				Drum.me.availableSongs.add(Song.JUMP);
				Drum.me.bobuck = new Bobuck(0,0);
				Drum.me.bobuck.scale = 1.2f;
				Drum.me.bogus.setDrumVisible(true);
				Audio.playMusic(0, 0, 1, "country boy.ogg");
			}
			
			// A clone of V3D.NEG_Y is passed rather than the shared constant itself.
			Drum.me.camera.up.set(V3D.NEG_Y.clone());
			Drum.me.camera.clearColor = ColorF.WHITE;
			Drum.me.hud.whiteOver = 1;
			
			Drum.me.bobuck.x = 0;
			Drum.me.bobuck.y = 0;
			Drum.me.bobuck.ystart = 0;
			Drum.me.bobuck.z = 4;
			Drum.me.bobuck.angle = 0;
			
			Drum.me.bogus.x = 0;
			Drum.me.bogus.ystart = 0;
			Drum.me.bogus.y = 0;
			Drum.me.bogus.z = -4;
			Drum.me.bogus.angle = 3.1415927f;
			
			Drum.me.camera.pos.set(8, -2.5, -12);
			Drum.me.camera.lookat.set(0, -4.5, 3);
			
			Drum.me.destroyModels();
			Drum.me.drummer.setVisible(false);
			Drum.me.bobuck.setDrumVisible(true);
			
			new BobuckLessonScene();
		}
	},
	FINAL {
		public void enter(Phase last,boolean restart) {
			// A first entry does the HUD and visibility setup; a restart only revives the drummer.
			// Everything after this if/else runs in both cases.
			if ( !restart ) {
				if ( Drum.START_PHASE == this ) {
					Drum.me.availableSongs.add(Song.JUMP);
					Drum.me.availableSongs.add(Song.LULLABY);
					Drum.me.hud.setPerformSongEvents(true);
					Drum.me.hud.setDisplayIcons(true);
					Drum.me.hud.setInputType(InputType.FREE);
					Drum.me.hud.setTarget(Drum.me.bogus);
				}
				Drum.me.hud.clearAllMessages();
				Drum.me.hud.setPerformSongEvents(true);
				Drum.me.hud.whiteOver = 1;
				Drum.me.setRestartPhase(this);
				Drum.me.drummer.setVisible(true);
				// bobuck may be null at this point, so it is checked before being hidden.
				if ( Drum.me.bobuck != null ) Drum.me.bobuck.setVisible(false);
				Drum.me.drummer.setDrumVisible(false);
				Drum.me.bogus.setDrumVisible(true);
				
			} else {
				Drum.me.drummer.undie();
			}
			
			final ArrayList<ModelEntity> temp = new ArrayList<>();
			
			ModelEntity m;
			m = new ModelEntity("boball.obj", new V3D(0, 0, 0));
			m.setScale(new V3F(50,50,50));
			temp.add(m);
			
			// Four chevrons at y 5, -10, -25 and -40.
			for ( int i  = 0 ; i<4 ; i++ ) {
				m = new ModelEntity(Drum.me.chevron, new V3D(0, 5-i*15, -10));
				m.setScale(new V3F(10, 10 ,10));
				m.setAngle(new V3F(-1.5f, 0, 0));
				temp.add(m);	
			}
			
			// Five boblocks at x -40, -20, 0, 20 and 40.
			for ( int i  = -2 ; i<=2 ; i++ ) {
				m = new ModelEntity(Drum.me.boblock, new V3D(i*20, 0, 0));
				m.setScale(new V3F(10, 10 ,10));
				temp.add(m);	
			}
			
			// Music starts at 0.8, and the HUD volume is set to the same 0.8.
			Audio.playMusic(0, 0, 0.8, "secret weapon.ogg");
			Drum.me.hud.setMusicVolume(0.8f);
			Drum.me.camera.clearColor = ColorF.WHITE;
			Drum.me.setModels(temp);
			Drum.me.bogus.x = 0;
			Drum.me.bogus.y = 0;
			Drum.me.bogus.ystart = 0;
			Drum.me.bogus.z = 0;
			Drum.me.bogus.angle = 3.1415927f;
			Drum.me.drummer.y = 0;
			Drum.me.drummer.ystart = 0;
			Drum.me.drummer.z = 0;
			Drum.me.drummer.battlePrepare();
			Drum.me.bogus.setDefaultRest(Drum.me.bogus.REST, 7);
			Drum.me.drummer.setDefaultRest(Drum.me.drummer.RUN, 7);
			Drum.me.camera.speed.set(V3D.ZERO.clone());
			Drum.me.camera.lookat.set(0, -15, 0);
			Drum.me.camera.pos.set(0, -15, 40);
			
			// The scene gets true on a first entry and false on a restart.
			new BattleScene(!restart);
		}
	},
	DRUMMER_MERCY {
		public void enter(Phase last,boolean restart) {
			// Removes LULLABY from the available songs and stops the music with an argument of 60.
			Drum.me.availableSongs.remove(Song.LULLABY);
			Audio.stopMusic(60);
			new DrummerMercyScene();
		}
	};

	/**
	 * Default hooks with empty bodies; constants that do not override them do nothing on entry or
	 * exit.
	 */
	public void enter(Phase last,boolean restart) {}
	public void leave() {}
	
	/**
	 * Builds the road set and replaces the model list with it. Any entities passed in are appended
	 * last; the only call site in this enum passes none.
	 */
	private static void roadModels(ModelEntity ... entities) {
		
		final ArrayList<ModelEntity> temp = new ArrayList<>();

		// The new Road is stored in Drum.me.road and also added to the list.
		Drum.me.road = new Road(new V3D(-26, 432.5, 0));
		temp.add(Drum.me.road);

		ModelEntity m = new ModelEntity("grass.obj", new V3D(0, 480, 0));
		m.setScale(new V3F(2000,2000,2000));
		temp.add(m);
		
		// Two rows of 13 buildings spaced 40 apart. Row 0 starts at x 212, y -50. Row 1 is at y
		// -100 and starts about 40 further right (fastSin(1.514)*40 is roughly 39.9, truncated to
		// 39, giving 251).
		for ( int i=0 ; i<2 ; i++ ) {
			final int xstart = 212 + (int)(Calc.fastSin(i*1.514f)*40f);
			final int y = 50 * (-(i+1));
			for ( int j=0 ; j < 13 ; j++ ) {
				m = new Building(xstart + 40*j, y, xstart, 800);
				temp.add(m);
			}
		}
		for ( ModelEntity e : entities ) {
			temp.add(e);
		}
		
		Drum.me.setModels(temp);
	}
	
}
