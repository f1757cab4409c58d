/*
 * Keeps the Drummer trotting after the butterfly and draws him standing on the ground, facing it.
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
 * The Drummer, trotting after the butterfly; he stops when it is near.
 */
public class Drummer extends MinEntity
{
	static final double SPEED = 2.5;
	private static final ColorF COLOR = new ColorF("#D05030");

	private final Field field;
	private final Butterfly butterfly;
	private final ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("drummer.obj"), null, null);

	public Drummer(Field field, Butterfly butterfly)
	{
		// He starts 60 units to the butterfly's -x side, and Gregg in turn starts 60 beyond him.
		super(butterfly.pos.clone().add(-60, 0));
		this.field = field;
		this.butterfly = butterfly;
	}

	@Override
	public void step()
	{
		super.step();
		// He closes in at SPEED only while more than 40 units away, so he stops short of the
		// butterfly.
		if (pos.distance(butterfly.pos) > 40)
			pos.accelerateTowards(butterfly.pos, SPEED);
	}

	@Override
	public void render()
	{
		field.shadow(pos, 14);
		field.draw(model, Tulips.instance(Tulips.class).drummerLight, COLOR, pos, field.height(pos), Calc.dir(pos.x(), pos.y(), butterfly.pos.x(), butterfly.pos.y()));
	}
}
