package mini.breakout;

import bogus.core.BogusCore;

import java.awt.Component;

import owg.util.ComponentDimensionSupplier;
import owg.util.DimensionSupplier;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.EntityBase;
import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V2D;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;

/**
 * Perspective camera at pos looking at lookat, letterboxed to a fixed aspect ratio. It renders
 * before every other entity of its list and sets the viewport and both matrices for them.
 */
public class Camera3D extends EntityBase
{
	/** Added to pos and lookat every step. */
	public V3D pos, lookat, up, speed, lookatSpeed;
	/** A null clearColor skips clearing. */
	public ColorF clearColor = null;
	public float aspect, fov, zNear, zFar;
	public final DimensionSupplier dimensionSupplier;

	/**
	 * @param fov the vertical field of view in radians
	 */
	public Camera3D(InstanceList list, V3D pos, V3D lookat, V3D up, Component mainPanel, float aspect, float fov, float zNear, float zFar)
	{
		super(list, 2147483646);
		this.pos = pos;
		this.lookat = lookat;
		this.up = up;
		this.aspect = aspect;
		this.fov = fov;
		this.zNear = zNear;
		this.zFar = zFar;
		dimensionSupplier = new ComponentDimensionSupplier(mainPanel);
		speed = new V3D();
		lookatSpeed = new V3D();
	}

	@Override
	public void beginStep() {}

	@Override
	public void step()
	{
		pos.add(speed);
		lookat.add(lookatSpeed);
	}

	@Override
	public void endStep() {}

	@Override
	public void render()
	{
		// Black letterbox bars, then the clear colour inside the scissored viewport.
		BogusCore.egl.setScissorEnabled(false);
		BogusCore.egl.clearScreen(ColorF.BLACK);
		Camera2D.establishScissorAndViewportFromAspectRatios(dimensionSupplier, new V2D(aspect, 1));
		if (clearColor != null)
			BogusCore.egl.clearScreen(clearColor);

		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().perspective(fov, aspect, zNear, zFar);
		BogusCore.egl.modelviewMatrix().identity();
		// Mirrored in x, as TrackCamera does: with up -y, x runs right and y down as in 2D. The
		// mirror reverses on-screen winding, hence every user's swapCullFace.
		BogusCore.egl.modelviewMatrix().scaled(-1, 1, 1);
		BogusCore.egl.modelviewMatrix().lookAt(pos, lookat, up);
	}
}
