package mini.tulips;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import java.awt.event.KeyEvent;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;
import owg.util.opengl.Armature;
import owg.util.opengl.ColorF;
import owg.util.opengl.ObjModel;

import world.Global;

/**
 * Charles Bobuck. WASD walk him the way the camera looks; the camera turns once round him as the
 * mouse crosses the window, rightwards as it goes right, and rises as it goes down. Holding Space he skips: faster, hopping, and the
 * camera shakes at each landing. Reaching Gregg wins.
 */
public class Bobuck extends MinEntity
{
	/** Speeds a step, and how near Gregg wins. */
	static final double WALK = 5, SKIP = 12, REACH = 50;
	private static final double CAMERA_DISTANCE = 80;
	private static final ColorF COLOR = new ColorF("#6A8FD8");

	private final Field field;
	private final VibratingCamera camera;
	private final Armature armature = Armature.get(Global.contentRelative("bobuck.bvh"));
	private final ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("bobuck.obj"), armature, null);
	/** Frames of bobuck.bvh: 0 standing, 1-4 walking, 5-8 skipping. */
	private final Anim stand = new Anim(0, 0, () -> 0, .5f, Anim.HOLD), walk = new Anim(1, 4, () -> .2, .5f, Anim.REPEAT),
			skip = new Anim(5, 8, () -> .25, .5f, Anim.REPEAT);
	private Anim anim = stand;
	private boolean skipping;
	/** The facing, in radians from +x, and the hop's phase: a landing every PI. */
	private double angle, hop;

	public Bobuck(V2D pos, Field field, VibratingCamera camera)
	{
		super(pos);
		this.field = field;
		this.camera = camera;
		field.center.set(pos);
	}

	@Override
	public void step()
	{
		super.step();
		double yaw = (Calc.limit(Input.normalizedMouseX, 0f, 1f) - .5) * 2 * Math.PI, cos = Math.cos(yaw), sin = Math.sin(yaw);
		V2D move = new V2D();
		if (Input.checkKey(KeyEvent.VK_W))
			move.add(cos, sin);
		if (Input.checkKey(KeyEvent.VK_S))
			move.add(-cos, -sin);
		// Camera3D mirrors x: on screen, left of the way he looks is (sin, -cos).
		if (Input.checkKey(KeyEvent.VK_A))
			move.add(sin, -cos);
		if (Input.checkKey(KeyEvent.VK_D))
			move.add(-sin, cos);
		boolean moving = !move.isZero();
		skipping = moving && Input.checkKey(KeyEvent.VK_SPACE);
		if (moving)
		{
			angle += Calc.dirDiff(angle, Math.atan2(move.y(), move.x())) * .3;
			pos.add(move.normalize(), skipping ? SKIP : WALK);
			pos.set(Calc.limit(pos.x(), -Tulips.MAP_SCALE, Tulips.MAP_SCALE), Calc.limit(pos.y(), -Tulips.MAP_SCALE, Tulips.MAP_SCALE));
		}
		if (!skipping)
			hop = 0;
		else if ((int) (hop / Math.PI) != (int) ((hop += .3) / Math.PI))
			camera.vibrate(4);
		Anim next = !moving ? stand : skipping ? skip : walk;
		if (next != anim)
			anim = anim.advanceTo(next);
		anim = anim.step(model, armature);

		field.center.set(pos);
		// The camera looks just over his head, so that he does not hide what he walks to.
		double over = field.height(pos) + 60;
		camera.lookat.set(pos.x(), pos.y(), over);
		camera.pos.set(pos.x() - cos * CAMERA_DISTANCE, pos.y() - sin * CAMERA_DISTANCE, 0);
		camera.pos.z(Math.max(over - 10 + 70 * Calc.limit(Input.normalizedMouseY, 0f, 1f), field.height(new V2D(camera.pos.x(), camera.pos.y())) + 5));

		Gregg gregg = Tulips.instance().getIndividual(Gregg.class);
		if (gregg != null && pos.distance(gregg.pos) < REACH && !Tulips.instance().hasKey(Ending.class))
			Tulips.instance(Tulips.class).win();
	}

	@Override
	public void render()
	{
		Tulips t = Tulips.instance(Tulips.class);
		field.shadow(pos, 12);
		BogusCore.egl.useProgram(t.bobuckLight);
		t.bobuckLight.enableUniform1f("time", t.currentStep / 30f);
		t.bobuckLight.enableUniform1f("wobble", skipping ? .8f : .2f);
		field.draw(model, t.bobuckLight, COLOR, pos, field.height(pos) + Math.abs(Math.sin(hop)) * 10, angle);
	}

	/** While he skips, the view jumps: every bloom is redrawn each frame. */
	public boolean shouldUpdateBloom()
	{
		return skipping;
	}
}
