/*
 * Keeps Gregg trailing the Drummer and draws him facing the butterfly; Bobuck wins on coming
 * within REACH of him.
 */
package mini.tulips;

import bogus.core.BogusCore;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ObjModel;

import world.Global;

/**
 * Gregg, following the Drummer at a distance with his eyes on the butterfly. Bobuck looks for him.
 */
public class Gregg extends MinEntity
{
	static final double SPEED = 2.5;
	private static final ColorF COLOR = new ColorF("#F0E060");

	private final Field field;
	private final Butterfly butterfly;
	private final Drummer drummer;
	private final ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("gregg.obj"), null, null);

	public Gregg(Field field, Butterfly butterfly, Drummer drummer)
	{
		// He starts 60 units to the Drummer's -x side, which puts him 120 from the butterfly.
		super(drummer.pos.clone().add(-60, 0));
		this.field = field;
		this.butterfly = butterfly;
		this.drummer = drummer;
	}

	@Override
	public void step()
	{
		super.step();
		// His 70-unit gap is wider than the Drummer's 40, so the two walk at the same SPEED and
		// still stay apart in a line.
		if (pos.distance(drummer.pos) > 70)
			pos.accelerateTowards(drummer.pos, SPEED);
	}

	@Override
	public void render()
	{
		field.shadow(pos, 12);
		field.draw(model, Tulips.instance(Tulips.class).light, COLOR, pos, field.height(pos), Calc.dir(pos.x(), pos.y(), butterfly.pos.x(), butterfly.pos.y()));
	}
}
