/*
 * Draws the stage with three skinned characters posed from one shared frame counter. The counter
 * grows by 24/fps on each unfrozen step, so the animation runs at 24 frames per second of game
 * time and stops at frame 4499. The stage's Ball_Projection texture cycles through
 * Karaoke.me.availableWorlds, once in the constructor and then on a repeating alarm every
 * 120*speedDiv steps. A character is left out once Karaoke.me marks it killed.
 */
package mini.karaoke;

import bogus.core.BogusCore;

import fenlanix.HMinigame;

import mini.owg.MinEntity;

import owg.util.euclidian.MatrixStack;
import owg.util.opengl.Armature;
import owg.util.opengl.Material;
import owg.util.opengl.Mtllib;
import owg.util.opengl.ObjModel;
import owg.util.opengl.Tex;

import world.Global;

public class Stage extends MinEntity
{
	private final ObjModel model = ObjModel.get(BogusCore.egl, Global.contentRelative("stage.obj"), null, null);

	private final Armature bogusArmature = melt(Armature.get(Global.contentRelative("bogus.bvh")));
	private final Armature borgusArmature = melt(Armature.get(Global.contentRelative("borgus.bvh")));
	private final Armature drummerArmature = melt(Armature.get(Global.contentRelative("drummer.bvh")));

	private final ObjModel bogusModel = ObjModel.get(BogusCore.egl, Global.contentRelative("bogus.obj"), bogusArmature, null);

	private final ObjModel borgus = ObjModel.get(BogusCore.egl, Global.contentRelative("borgus.obj"), borgusArmature, null);

	private final ObjModel drummer = ObjModel.get(BogusCore.egl, Global.contentRelative("drummer.obj"), drummerArmature, null);

	/**
	 * Static, so it is computed once from Karaoke.me's fps when the class loads; at 60 fps it
	 * gives 0.4 frames per step.
	 */
	private static final float ADVANCE_BY = 24f / Karaoke.me.getFps();

	private float image = 0;

	private static final int MELTING_POINT = 4499;

	private Armature melt(Armature armature)
	{
		return armature;
	}

	private void updateProjection()
	{
		// Rotates the deque so that each call shows the next texture in turn.
		Tex t = Karaoke.me.availableWorlds.removeFirst();
		Material mat = Mtllib.getMaterial(model.getMaterial(), "Ball_Projection");
		mat.diffuseTex = t;
		Karaoke.me.availableWorlds.addLast(t);
	}

	public Stage()
	{
		super(HMinigame.me.list, null);
		updateProjection();
		repeatAlarm(() -> (int) (120 * Karaoke.me.speedDiv), () -> updateProjection());
	}

	@Override
	public void step()
	{
		if(Karaoke.me != null && !Karaoke.me.frozen)
		{
			image += ADVANCE_BY;
			// super.step is skipped while frozen as well, so nothing it drives advances during the
			// dialog.
			super.step();
		}
	}

	public void render()
	{
		int i = Math.min((int) image, MELTING_POINT);
		bogusArmature.computeFrame(i, 0.6f, false);
		borgusArmature.computeFrame(i, 0.6f, false);
		drummerArmature.computeFrame(i, 0.6f, false);
		bogusModel.updateToArmature();
		borgus.updateToArmature();
		drummer.updateToArmature();
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		BogusCore.egl.swapCullFace();
		mv.push();
		// Mirroring along x reverses triangle winding, which is why the cull face is swapped
		// around this block.
		mv.scalef(-1, 1, 1);
		model.render();
		bogusModel.render();
		if(!Karaoke.me.borgusKilled) borgus.render();
		if(!Karaoke.me.drummerKilled) drummer.render();
		mv.pop();
		BogusCore.egl.swapCullFace();
	}
}
