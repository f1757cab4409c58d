/*
 * Moves a butterfly about its home point and draws it as two flapping, see-through textured wings;
 * the Drummer and Gregg follow it by reading its pos. Each step it heads for goal and, once within
 * SPEED of it, picks a new goal around home, while flap drives both the wing angle and a slow bob.
 */
package mini.tulips;

import bogus.core.BogusCore;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * A butterfly fluttering from spot to spot within RANGE of its home, which is some way off from
 * where Bobuck starts; its wings are half see-through.
 */
public class Butterfly extends MinEntity
{
	static final double SPEED = 3;
	private static final double RANGE = 300, AWAY = 600;
	private static final ColorF COLOR = new ColorF("#FFB040");

	private final Field field;
	private final V2D home, goal;
	private double flap;

	public Butterfly(Field field)
	{
		super(new V2D(AWAY, 0).rotate(Calc.random(2 * Math.PI)).add(field.center));
		// Within the field, where Bobuck can come.
		double edge = Tulips.MAP_SCALE - RANGE;
		// Clamping each axis to MAP_SCALE - RANGE keeps home, and so every goal picked around it,
		// inside the field's MAP_SCALE square.
		pos.set(Calc.limit(pos.x(), -edge, edge), Calc.limit(pos.y(), -edge, edge));
		this.field = field;
		home = pos.clone();
		goal = pos.clone();
		setDepth(-1);
	}

	@Override
	public void step()
	{
		super.step();
		if (pos.distance(goal) <= SPEED)
			goal.set(home.x() + Calc.rangedRandom(RANGE), home.y() + Calc.rangedRandom(RANGE));
		pos.accelerateTowards(goal, SPEED);
		flap += .8;
	}

	@Override
	public void render()
	{
		Tulips t = Tulips.instance(Tulips.class);
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		BogusCore.egl.useProgram(t.dither);
		t.dither.enableUniform1f("visibility", .7f);
		BogusCore.egl.setCullFaceEnabled(false);
		BogusCore.egl.setColor(COLOR);
		BogusCore.egl.enableTexture2D(t.colorNoise, 0);
		for (int side = -1; side <= 1; side += 2)
		{
			mv.push();
			mv.translated(pos.x(), pos.y(), field.height(pos) + 30 + 5 * Math.sin(flap * .1));
			mv.rotated(Calc.dir(pos.x(), pos.y(), goal.x(), goal.y()), 0, 0, 1);
			mv.rotated(side * Math.sin(flap) * 1.2, 1, 0, 0);
			// A side of -1 mirrors this wing across the body, which flips its winding, so culling
			// is turned off above to show both wings.
			mv.scalef(3, 3 * side, 1);
			mv.translatef(0, 1, 0);
			BogusCore.egl.unitSquare.render();
			mv.pop();
		}
		BogusCore.egl.disableTexture();
	}
}
