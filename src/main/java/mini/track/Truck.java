/*
 * Simulates and draws a truck that the player drives on a track. Each step reads the arrow keys
 * and the handbrake into smoothed throttle, steering and grip values. It then moves the truck
 * using the road friction of currentPoint, spins the wheels, drives the looping engine and skid
 * sounds, lays skidmarks, and moves currentPoint along the track to count laps. endStep lets
 * currentPoint push the truck out of walls through collide. render draws the shadow, body and
 * wheels from the angle and wheel rotations that step stored, and destroy stops and releases both
 * clips.
 */
package mini.track;

import static java.lang.Math.*;
import static owg.util.Calc.signedPow;

import java.awt.event.KeyEvent;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import mini.owg.EphemeralOwgEntity2D;

import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.ObjModel;
import owg.util.opengl.TextureLib;

import world.Global;

public class Truck extends EphemeralOwgEntity2D {
	//Constants
	static final float W_R = 0.56f;
	static final float UNSCALED_R = 1.8f;
	static final float DEFAULT_RADIUS = 10;
	static final float RADIUS_IN_METERS = 5;
	static final float F_WHEEL_OFFSET = -1.307f;
	static final float R_WHEEL_OFFSET = 1.14f;
	static final float AXLE_WIDTH = 1.1002f;
	static final float MAX_STEERING_ANGLE = (float) (Math.PI / 8);
	
	//Render
	private ObjModel model;
	private ObjModel wheelModel;
	
	//State
	public double angleSpeed = 0;
	public double radius = DEFAULT_RADIUS;
	public double z = 0;
	public double wheel = 0;
	public double grip = 1;
	public double acc = 0;
	public int gear = 1;
	public float fWheelRotation = 0, rWheelRotation = 0, fWheelRotationSpeed = 0, rWheelRotationSpeed = 0;
	public int currentLap = 0;
	public PointInfo currentPoint;
	public String icon = "icon";
	
	//Sounds
	private Clip engine, skid;
	
	/**
	 * The start position is center minus laneDirection/2 times start.left, so the sign of
	 * laneDirection picks the side of the road.
	 */
	public Truck(PointInfo start, int laneDirection) {
		super(start.center.clone().add(start.left,
				- laneDirection / 2d), 0);
		currentPoint = start;
		genModel();
		model = ObjModel.get(BogusCore.egl, Global.contentRelative("borgustruck.obj"), null,null);
		wheelModel = ObjModel.get(BogusCore.egl, Global.contentRelative("borgustruck_wheels.obj"), null, null);
		makeSounds();
	}
	/**
	 * The null check means the clips are created only once. Both loop from the start, and step
	 * updates their position and speed every frame.
	 */
	private void makeSounds() {
		if(engine == null) {
			engine = Audio.getClip("truck").clone();
			engine.setPosition(null, 0);
			engine.setLooping(true);
			engine.play();
			skid = Audio.getClip("skid").clone();
			skid.setPosition(null, 0);
			skid.setLooping(true);
			skid.play();
		}
	}
	private void genModel() {
	}
	
	@Override
	public void step() {
		//FEATURE Control and physics
			super.step();
			final double
				xx = cos(angle),
				yy = -sin(angle);
			final double f = currentPoint.getRoadFriction();
			// Just below, holding X or Space multiplies grip by 7/8 each step (1, 0.875, 0.766).
			// Releasing them closes 1/16 of the gap back to 1.
			V2D front = new V2D(xx, yy);
			
			//Grip (handbrake), gas/reverse
			if(Input.checkKey(KeyEvent.VK_X) || Input.checkKey(KeyEvent.VK_SPACE))
				grip = grip * 7 / 8;
			else
				grip = (grip * 15 + 1) / 16;
			int dacc = 0;
			if(Input.checkKey(KeyEvent.VK_UP))
				++dacc;
			if(Input.checkKey(KeyEvent.VK_DOWN))
				--dacc;
			// acc moves a fifth of the way toward the keys each step: holding up from 0 gives 0.2,
			// 0.36, 0.488.
			acc = (acc * 4 + dacc) / 5;
			
			final double accPow;
			// Forward thrust is 0.30f. Braking or reverse power starts at 0.25f and shrinks with
			// backward speed, reaching zero once backward speed reaches 4.
			if(acc > 0)
				accPow = f * 0.30;
			else
				accPow = f * max(0, 0.25 - max(
					0,
					-speed.dot(front) / 16));
			speed.add(cos(angle) * accPow * acc, -sin(angle) * accPow * acc);
			
			//Steering
			int dw = 0;
			if(Input.checkKey(KeyEvent.VK_LEFT))
				--dw;
			if(Input.checkKey(KeyEvent.VK_RIGHT))
				++dw;
			
			wheel = (wheel * 9 + dw) / 10;
			// The exponent is 3 at rest and drops by 2 per unit of speed, reaching its 0.3333
			// floor near speed 1.33. Speed 1, for example, gives 1.
			final double pow = max(3 - speed.len() * 2, 0.3333);
			final V2D wheelDir = front.clone().rotate(-wheel * 45 * 0.017453292f);
			// Turn rate follows speed along the steered direction. It is tripled at zero grip
			// (factor 3-2grip) and divided by radius.
			double targetASpeed = -wheel * signedPow(speed.dot(wheelDir), pow)
					* (3 - 2*grip) * Math.PI / (20 * radius);
			// This is a weighted average. At grip 1 the old value weighs 1 against 2f, so turning
			// follows the target almost at once; at grip 0 it weighs 9, so turning lags.
			angleSpeed = (angleSpeed * (9 - 8*grip) + f * 2 * targetASpeed)
					/ (9 - 8*grip + f * 2);
			angle += angleSpeed;
			
			V2D side = new V2D(yy, -xx);
			
			// Lateral damping uses exponent 2 and factor 0.6f at full grip, but only exponent 1
			// and 0.06f at zero grip, which lets the truck slide.
			speed.add(side,
					-signedPow(side.dot(speed), 1+grip) * f * (0.06 + 0.54*grip));
			speed.add(front,
					-signedPow(front.dot(speed), 0.5+1.5*grip) * (0.001 + pow(1 - grip, 2)*0.15 * f));
			speed.accelerate(-0.005);
			
			// This is forward speed divided by the wheel radius in world units.
			final double rWheelOptimalSpeed = front.dot(speed) * UNSCALED_R
					/ (radius * W_R);
			final double rWheelGripSpeed = (1 - grip) * 1.33 * acc;
			final double rWheelSpeed;
			// The rear wheel shows handbrake spin when grip is below 0.5 and the spin is opposite
			// to rolling, or when spin is faster; otherwise it rolls.
			if( (grip < 0.5 && signum(rWheelGripSpeed) != signum(rWheelOptimalSpeed))
					|| abs(rWheelGripSpeed) > abs(rWheelOptimalSpeed) )
				rWheelSpeed = rWheelGripSpeed;
			else
				rWheelSpeed = rWheelOptimalSpeed;
			// This converges to -rWheelSpeed: with a target of 1 it goes 0, -0.5, -0.75.
			rWheelRotationSpeed = (float) ((rWheelRotationSpeed - rWheelSpeed) / 2);
			rWheelRotation += rWheelRotationSpeed;
			
			// Front wheels nearly lock as grip falls, since grip 0.5 leaves a factor of about
			// 0.07.
			fWheelRotationSpeed = -(float) ((1 * front.dot(speed) * UNSCALED_R / (radius * W_R)) *
					(0.01 + 0.99 * pow(grip, 4)));
			fWheelRotation += fWheelRotationSpeed;
		
		//FEATURE Sounds
			final double p[] = pos.asV3D().z(z).toDouble();
			final double pe = min(1, 0.125
					+ abs(rWheelRotationSpeed) * 0.125);
			final double v[] = speed.asV3D().z(0).toDouble();
			// Engine pitch rises with rear spin. Each gear above 1 subtracts 0.5 and divides by a
			// further 0.27.
			final double ve = 0.33
					+ max(0, (abs(rWheelRotationSpeed) - 0.5 * (abs(gear) - 1))
						/ (1 + (abs(gear) - 1) * 0.27));
			final double is = speed.len() * (1 - grip) + abs(side.dot(speed)) * 2;
			final double ps = min(1, is / 3);
			final double vs = min(1, 0.5 + is / 8);
			// Positive rear spin means reversing and selects gear -1. Otherwise the gear shifts up
			// above 1.7 and down below 0.667, within 1..5.
			if(rWheelRotationSpeed > 0)
				gear = -1;
			else {
				if(gear < 1)
					gear = 1;
				if(gear < 5 && ve > 1.7)
					++gear;
				if(gear > 1 && ve < 0.667)
					--gear;
			}
			engine.setPosition(p, pe);
			engine.setSpeed(v, ve);
			skid.setPosition(p, ps);
			skid.setSpeed(v, vs);
		
		//FEATURE Skidmarks
			final double AXLE_RADIUS = 1.3752500712871552 * radius / UNSCALED_R;
			final float ss = (float) ((is - 1) / 8);
			// Marks appear only once the skid value is above 1. Otherwise both last points are
			// cleared, so the next skid starts a new strip.
			if(ss > 0) {
				lastFSkidPoint = Track.instance(Track.class).skidmarks.skid(lastFSkidPoint,
						pos.clone().add(front,
								-F_WHEEL_OFFSET * radius / UNSCALED_R).asV3D().z(z+0.1),
						angle - MAX_STEERING_ANGLE * wheel,
						AXLE_RADIUS,
						ss);
				lastRSkidPoint = Track.instance(Track.class).skidmarks.skid(lastRSkidPoint,
						pos.clone().add(front,
								-R_WHEEL_OFFSET * radius / UNSCALED_R).asV3D().z(z+0.1),
						angle,
						AXLE_RADIUS,
						ss * (float) abs(acc));
			} else
				lastRSkidPoint = lastFSkidPoint = null;
		
		//FEATURE Track position and lap
			PointInfo nextPoint =
					currentPoint.getClosestPoint(pos);
			if(nextPoint == null)
				System.out.println("Off the track: " + this);
			else {
				// The returned value is added as is, so a negative value lowers currentLap.
				byte lap = nextPoint.hasCrossedGoalFrom(currentPoint);
				currentPoint = nextPoint;
				
				if(lap != 0) {
					currentLap += lap;
					System.out.println("Crossed finish line into lap " + currentLap);
				}
			}
	}
	/**
	 * These points link each skidmark to the previous step's mark.
	 */
	private Skidmarks.SkidPoint lastRSkidPoint = null, lastFSkidPoint = null;

	@Override public void endStep() {
		//Collisions with walls
		currentPoint.testCollisions(this, 2);
	}
	
	@Override
	public void render() {
		//Render
		BogusCore.egl.modelviewMatrix().push();
			BogusCore.egl.modelviewMatrix().translated(pos.x(), pos.y(), z);
			BogusCore.egl.modelviewMatrix().rotatef((float) PI + (float) angle, 0, 0, -1);
			
			BogusCore.egl.setDepthMask(false);
			BogusCore.egl.enableTexture2D(TextureLib.tex("shadow"), 0);
			BogusCore.egl.unitSquare.render(new V3D(0,0,0.2), radius);
			BogusCore.egl.setDepthMask(true);
			
			// Converts model units to world size: radius 10 gives scale 5.56.
			final double s = radius / UNSCALED_R;
			BogusCore.egl.modelviewMatrix().scaled(s, s, s);

			BogusCore.egl.modelviewMatrix().push();
				BogusCore.egl.modelviewMatrix().translatef(0, 0, 0.25f);
		
				model.render();
				
				BogusCore.egl.modelviewMatrix().pop();
			BogusCore.egl.modelviewMatrix().translatef(0, 0, W_R);
			// The push/pop keeps the front wheel's steering and roll from affecting the rear wheel
			// drawn after it.
			BogusCore.egl.modelviewMatrix().push();
				BogusCore.egl.modelviewMatrix().translatef(F_WHEEL_OFFSET, 0, 0);
				BogusCore.egl.modelviewMatrix().rotatef((float) (
						MAX_STEERING_ANGLE * wheel), 0, 0, 1);
				BogusCore.egl.modelviewMatrix().rotatef(fWheelRotation, 0, 1, 0);
				wheelModel.render();
				BogusCore.egl.modelviewMatrix().pop();
			BogusCore.egl.modelviewMatrix().translatef(R_WHEEL_OFFSET, 0, 0);
			BogusCore.egl.modelviewMatrix().rotatef(rWheelRotation, 0, 1, 0);
			wheelModel.render();
			BogusCore.egl.modelviewMatrix().pop();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The null check makes a repeated destroy harmless.
		if(engine != null) {
			engine.stop();
			engine.dispose();
			engine = null;
			skid.stop();
			skid.dispose();
			skid = null;
		}
	}
	/**
	 * Places the truck one radius off the wall along the normal, removes the speed into the wall,
	 * then slows it by squared speed times wall friction.
	 */
	public void collide(PointInfo pointInfo, V2D closestPoint, V2D normal, boolean line) {
		pos.set(closestPoint).add(normal, radius);
		speed.add(normal, -normal.dot(speed));
		speed.accelerate(-speed.sqLen() * pointInfo.getWallFriction());
	}
}
