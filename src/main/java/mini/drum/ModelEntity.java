package mini.drum;

import bogus.core.BogusCore;

import fenlanix.HMinigame;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;
import owg.util.opengl.ObjModel;

import world.Global;

/**
 * A model placed in the current HMinigame's list at pos, moving by spd every step. It is drawn
 * scaled first, then turned about z, y and x (angles in radians), then moved to pos.
 */
public class ModelEntity extends EntityBase
{
	public V3D pos, spd = new V3D();
	private final ObjModel model;
	private V3F scale = new V3F(1, 1, 1), angle = new V3F(0, 0, 0);
	private boolean cullBackface = true;

	/**
	 * Loads objFile from the current content directory.
	 */
	public ModelEntity(String objFile, V3D pos)
	{
		this(ObjModel.get(BogusCore.egl, Global.contentRelative(objFile), null, null), pos);
	}

	public ModelEntity(ObjModel model, V3D pos)
	{
		super(HMinigame.me.list, 0);
		this.model = model;
		this.pos = pos;
	}

	public void setScale(V3F scale)
	{
		this.scale = scale;
	}

	public void setAngle(V3F angle)
	{
		this.angle = angle;
	}

	/**
	 * With false, both sides of every face are drawn.
	 */
	public void setCullBackface(boolean cull)
	{
		cullBackface = cull;
	}

	public ObjModel getModel()
	{
		return model;
	}

	/**
	 * A new stack holding the model-to-world transform.
	 */
	public MatrixStack getTransform()
	{
		MatrixStack m = new MatrixStack();
		transform(m);
		return m;
	}

	private void transform(MatrixStack m)
	{
		m.translated(pos.x(), pos.y(), pos.z());
		m.rotatef(angle.x(), 1, 0, 0);
		m.rotatef(angle.y(), 0, 1, 0);
		m.rotatef(angle.z(), 0, 0, 1);
		m.scalef(scale.x(), scale.y(), scale.z());
	}

	@Override
	public void beginStep() {}

	@Override
	public void step()
	{
		pos.add(spd);
	}

	@Override
	public void endStep() {}

	@Override
	public void render()
	{
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		transform(mv);
		if (!cullBackface)
			BogusCore.egl.setCullFaceEnabled(false);
		model.render();
		if (!cullBackface)
			BogusCore.egl.setCullFaceEnabled(true);
		mv.pop();
	}
}
