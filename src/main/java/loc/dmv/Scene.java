/*
 * Runs the DMV visit as a series of timed shots. applyShot runs a Shot's enter action, which
 * mostly has the Meat character speak, and then arms the alarm slot that the shot names. When that
 * alarm fires, alarmEvent moves the visit on: it opens DrawBogusona or DrawSignature, hands off to
 * GetLicense, or jumps to the revisit menu when DMV.me.completedPreviously is set. Events 0 and 4
 * arm the next alarm themselves, so ids 0→1 and 4→5 form two-step chains. All shared state lives
 * on DMV.me: its draw, meat and background.
 */
package loc.dmv;

import audio.Audio;

import fenlanix.Entity;

public class Scene extends Entity {
	/**
	 * Each constant pairs an enter action with an alarm id and the value to load into that slot.
	 * An id of -1 arms nothing, so those shots end as soon as enter returns.
	 */
	public enum Shot {
		GOTO_BOGUSONA (0, 180) {
			@Override
			protected void enter() {
				meat(390, Meat.Pose.NEUTRAL, "Welcome to the DMV! I'm #FF0000MeatFiend##, your appointed DMV Angel.");
			}
		},
		FROM_BOGUS_TO_SIG (2, 180) {
			@Override
			protected void enter() {
				meat(90, Meat.Pose.CAMERA, DMV.me.completedPreviously ? "Wow! You look even better than before!" : "Damn! What a great photo ID! Now, let's get that signature!");	
			}
		},
		TO_LICENSE (3, 180) {
			@Override
			protected void enter() {
				meat(90, Meat.Pose.CAMERA, DMV.me.completedPreviously ? "Another incredible signature by #FF0000Bogus##! Great penmanship, champ!" : "Wow! Such an excellent signature! I might just have to steal it! #FF0000(;^o|##");
			}
		},
		TO_REVISIT_MENU (-1, 0) {
			@Override
			protected void enter() {
				meat(90, Meat.Pose.NEUTRAL, "Welcome back to the DMV! Do you need to make some changes to your license?");
				new Revisit();
			}
		},
		DIRECT_BOGUSONA (-1, 0) {
			@Override
			protected void enter() {
				DMV.me.draw = new DrawBogusona();
			}
		},
		DIRECT_SIGNATURE (-1, 0) {
			@Override
			protected void enter() {
				DMV.me.draw = new DrawSignature();
			}
		},
		LEAVE_REVISIT (4, 90) {
			@Override
			protected void enter() {
				Audio.playMusic(-1, 0, 1, "get license.ogg");
				meat(432, Meat.Pose.NEUTRAL, "Thanks for coming in today!");
			}
		};
		
		private final int alarmId;
		private final int alarmAmount;
		
		private Shot(int id, int amount) {
			alarmId = id;
			alarmAmount = amount;
		}
		
		protected void enter() {
			
		}
	}
	
	public Scene() {
		super(0, 0, 6);
	}
	
	/**
	 * Forwards to the shared Meat entity, where x is where Meat stands. Alarm 4 passes a null
	 * display straight through.
	 */
	private static void meat(int x, Meat.Pose pose, String display) {
		DMV.me.meat.meat(x, pose, display);
	}
	
	@Override
	public void step() {
		// Alarms are the only driver here. Without this call no alarmEvent would fire, and the
		// scene would stall after its first shot.
		this.alarmStep();
	}
	
	@Override
	public void alarmEvent(int id) {
		if(id == 0) {
			DMV.me.background.state(BGObj.INSIDE, true);
			meat(260, Meat.Pose.POINT, "It will be my pleasure to assist you in getting your driver's license today!");
			// Chains the greeting by loading alarm 1 with 160; when it fires, the photo drawing
			// opens.
			this.alarm[1] = 160;
		} else if(id == 1) {
			DMV.me.draw = new DrawBogusona();
		} else if(id == 2) {
			// The finished photo drawing is destroyed before anything replaces DMV.me.draw.
			// Returning visitors skip the signature and go back to the menu.
			DMV.me.draw.destroy();
			if(DMV.me.completedPreviously) {
				this.applyShot(Shot.TO_REVISIT_MENU);
			} else {
				DMV.me.draw = new DrawSignature();
			}
		} else if(id == 3) {
			DMV.me.draw.destroy();
			if(DMV.me.completedPreviously) {
				this.applyShot(Shot.TO_REVISIT_MENU);
			} else {
				new GetLicense();
			}
		} else if(id == 4) {
			// Meat turns to the camera with no text, and alarm 5, loaded with 60, later triggers
			// the ending flash.
			meat(432, Meat.Pose.CAMERA, null);
			this.alarm[5] = 60;
		} else if(id == 5) {
			DMV.me.meat.flashEnding();
		}
	}

	@Override
	public void render() {

	}
	
	public void applyShot(Shot shot) {
		shot.enter();
		// Negative ids mark shots with no follow-up. Without this check they would index the alarm
		// array out of range.
		if(shot.alarmId >= 0) {
			this.alarm[shot.alarmId] = shot.alarmAmount;
		}
	}
}
