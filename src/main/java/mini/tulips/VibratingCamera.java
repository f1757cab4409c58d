package mini.tulips;

import bogus.core.BogusCore;

import javax.swing.JPanel;

import mini.breakout.Camera3D;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V3D;

/**
 * The Camera3D of the field, under its sky, that can shake: vibrate(amount) throws the view up to
 * amount units off in a random direction each frame, dying down by a unit a step.
 */
public class VibratingCamera extends Camera3D
{
	private float vibration;

	public VibratingCamera(InstanceList list, V3D pos, V3D lookat, V3D up, JPanel panel, float aspect, float fov, float near, float far)
	{
		super(list, pos, lookat, up, panel, aspect, fov, near, far);
		clearColor = Field.SKY;
	}

	public void vibrate(float amount)
	{
		vibration = Math.max(vibration, amount);
	}

	@Override
	public void step()
	{
		super.step();
		vibration = Calc.approachLin(vibration, 0f, 1f);
	}

	@Override
	public void render()
	{
		super.render();
		BogusCore.egl.modelviewMatrix().translated(Calc.rangedRandom(vibration), Calc.rangedRandom(vibration), Calc.rangedRandom(vibration));
	}
}
