package mini.track;

import audio.Audio;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL;

import mini.owg.EphemeralOwgEntity2D;
import mini.owg.OwgMinigame;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TextureLib;

/** Camera object. Follows a Truck target and spits out audio info. */
public class TrackCamera extends EphemeralOwgEntity2D {
	/** Vertical distance from the car to the camera. */
	public static double Z_OFFSET = 16;
	/** Horizontal distance from pivot point to camera. */
	public static double H_OFFSET = 64;

	/** Car to follow. */
	private Truck target;

	/** Smoothed velocity of the target. */
	private V2D smoothSpeed;

	/** Where the camera was before the last step. */
	private V2D lastPos;

	/** z axis location. */
	public double z;

	public double lastZ;

	/** Camera basis vectors. */
	private V3D vx, vy, vz;
	/** Angle of the camera around the car relative to the car's heading, and the direction it is turning. */
	private float relativeAngle;
	private byte turnDir;

	public TrackCamera(final Truck truck) {
		// Depth near the top of the int range, mirrored by TrackHud near the bottom.
		super(new V2D(), 2147483646 - 100);
		target = truck;
		smoothSpeed = new V2D();
		// Weight 1 is used before lastPos and lastZ are taken, so the first frame reports no
		// camera movement.
		derivePosition(1);
		lastPos = pos.clone();
		lastZ = z;
	}

	private void derivePosition(final float weight) {
		smoothSpeed.makeAverage(target.speed, weight);
		// Looks ahead by smoothSpeed times 0.75/weight, which is 7.5 steps at weight 0.1. The
		// pivot is then moved H_OFFSET along target.angle + relativeAngle.
		pos.makeAverage(target.pos.clone().add(smoothSpeed, 0.75 / weight)
						.add(-Math.cos(target.angle + relativeAngle) * H_OFFSET, Math.sin(target.angle + relativeAngle) * H_OFFSET), weight);
		z = target.z + Z_OFFSET;
	}

	@Override
	public void beginStep() {
		lastPos.set(pos);
		lastZ = z;
	}

	@Override
	public void step() {
		super.step();
	}

	@Override
	public void endStep() {
		final double da = Calc.dirDiff(target.angle, Calc.dir(0, 0, target.speed.x(), target.speed.y()));
		// Moving more than 90° off the heading, such as reversing, swings the camera around.
		// Near-zero speeds are ignored.
		if (Math.abs(da) > Math.PI / 2 && target.speed.sqLen() > 0.001) {
			// The swing direction is fixed on the first step, so it does not flip back and forth
			// while swinging.
			if (turnDir == 0) {
				turnDir = (byte) Math.signum(da);
			}
			// π/30 per step, so a full half-turn takes 30 steps.
			if (Math.abs(relativeAngle) < Math.PI) {
				relativeAngle += turnDir * Math.PI / 30;
			}
		} else {
			if (relativeAngle * turnDir > 0) {
				relativeAngle -= turnDir * Math.PI / 30;
				// Snaps to 0 instead of overshooting, and clears turnDir for the next swing.
				if (relativeAngle * turnDir <= 0) {
					relativeAngle = 0;
					turnDir = 0;
				}
			}
		}
		derivePosition(0.1f);

		vx = new V3D(target.pos.p[0], target.pos.p[1], target.z).add(-pos.p[0], -pos.p[1], -z).normalize();
		vz = V3D.Z.clone();
		// vx points toward the target. vz is rebuilt from vx and vy, so the three vectors are
		// mutually perpendicular.
		vy = vz.createCross(vx).normalize();
		vz.setCross(vx, vy);
		// Camera motion over this step, passed to the audio listener as velocity.
		final V3D sp = new V3D(pos.p[0] - lastPos.p[0], pos.p[1] - lastPos.p[1], z - lastZ);
		Audio.setCameraOrientation(new V3D(pos.p[0], pos.p[1], z).toDouble(), vx.toDouble(), vz.toDouble(), sp.toDouble());
	}

	@Override
	public void render() {
		// set up projection
		MatrixStack proj = BogusCore.egl.projectionMatrix();
		proj.identity();

		// 45 degree field of view
		proj.perspective((float) (Math.PI / 4), OwgMinigame.instance().width() / (float) OwgMinigame.instance().height(), 1.0f, 65536.0f);
		BogusCore.egl.clearScreen(ColorF.BOGUSBLUE);
		BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
		BogusCore.egl.setDepthTestEnabled(true);

		MatrixStack mv = BogusCore.egl.modelviewMatrix();

		mv.identity();
		// Mirroring x reverses on-screen winding, which matches the GL_FRONT culling set at the
		// end.
		mv.scaled(-1, 1, 1);
		mv.lookAt(pos.asV3D().z(z), target.pos.asV3D().z(target.z), V3D.Z);

		// render horizon
		BogusCore.egl.setDepthMask(false);
		BogusCore.egl.setCullFaceEnabled(false);
		mv.push();
		BogusCore.egl.setColor(ColorF.WHITE);

		// The ground and sky quads follow the camera's position and yaw, so they stay in view.
		mv.translated(pos.x(), pos.y(), 0);
		mv.rotatef((float) Calc.dir(0, 0, vx.x(), vx.y()) + (float) (Math.PI / 2), 0, 0, -1);
		mv.scalef(256 * 16, 256 * 8, -256 * 5);
		mv.translated(0, 1, 0);
		BogusCore.egl.enableTexture2D(TextureLib.tex("ground"), 0);
		BogusCore.egl.unitSquare.render();
		mv.translated(0, 1, -1);
		mv.rotatef((float) (Math.PI / 2), 1, 0, 0);
		BogusCore.egl.enableTexture2D(TextureLib.tex("sky"), 0);
		BogusCore.egl.unitSquare.render();
		BogusCore.egl.disableTexture();

		mv.pop();
		BogusCore.egl.setDepthMask(true);
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.setCullFace(GL.GL_FRONT);
	}
}
