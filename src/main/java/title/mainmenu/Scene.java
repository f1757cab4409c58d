/*
 * Shows the title-screen model mirrored in x and turned -1.5708 radians about x, with backface
 * culling off.
 */
package title.mainmenu;

import bogus.core.BogusCore;

import mini.drum.ModelEntity;

import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;

/**
 * The scene for the title screen. Literally just a model.
 */
public class Scene extends ModelEntity
{
	public Scene()
	{
        super("scene.obj", new V3D(0,  0, 0));

		setScale(new V3F(-1, 1, 1));
		setAngle(new V3F(-1.5708f, 0, 0));

		setCullBackface(false);
	}

	@Override
	public void render()
	{
		// Alpha test is switched off after the model, but fog is left on.
		BogusCore.egl.setFogEnabled(true);
		BogusCore.egl.setAlphaTestEnabled(true);
		BogusCore.egl.setAlphaTestThreshold(.5f);
		super.render();
		BogusCore.egl.setAlphaTestEnabled(false);
	}
}
