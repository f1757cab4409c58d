package mini.pacman;

import bogus.core.BogusCore;

import mini.owg.EphemeralOwgEntity2D;

import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.Armature;
import owg.util.opengl.ObjModel;
import owg.util.opengl.TextureLib;

import world.Global;

/**
 * What a dying BogusMan leaves, in his pose: it spins and shrinks away for STEPS steps, then Bogus
 * comes back where the map started him.
 */
public class Death extends EphemeralOwgEntity2D {
	static final int STEPS = 90;
	public float smoothFlip, smoothAngle;
	final Pacman pacman = Pacman.instance(Pacman.class);
	Armature arm;
	ObjModel model;

	/** pos is the dead BogusMan's, the top left corner of his cell. */
	public Death(V2D pos) {
		super(pos.add(Grid.CELL / 2, Grid.CELL / 2), -1);
		texture = TextureLib.tex("pacman");
		orientation = Compass.CENTER;
		imageIndex = texture.length / 2;
		alarm[0] = STEPS;
		if (pacman.threeDee) {
			arm = Armature.get(Global.contentRelative("3d/pacman.bvh"));
			model = ObjModel.get(BogusCore.egl, Global.contentRelative("3d/pacman.obj"), arm, pacman.mtlSetup);
		}
	}

	@Override
	public void step() {
		super.step();
		angle += .3;
		smoothAngle += .3f;
		xScale *= .97f;
		yScale *= .97f;
	}

	@Override
	protected void alarmTriggered(int index) {
		destroy();
		pacman.respawn();
	}

	@Override
	public void render() {
		BogusCore.egl.setColor(color);
		if (model == null) super.render();
		else Pacman.renderModelInCell(arm, model, 1, BogusMan.BOGUSMAN_3D_SCALE * Math.abs(yScale) / 2, 3, pos.clone().add(-Grid.CELL / 2, -Grid.CELL / 2),
				Rotation.z(-1.5707964f - smoothAngle), Rotation.x((float) Math.PI * (.05f + .9f * smoothFlip)), Rotation.y(1.5707964f));
	}
}
