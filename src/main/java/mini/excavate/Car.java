/*
 * Entity drawing a car or bus model that moves one cell along Excavate.DIRECTIONS[direction] every
 * 10 steps.
 */
package mini.excavate;

import bogus.core.BogusCore;

import java.io.File;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.opengl.ObjModel;

import world.Global;

public class Car extends EntityBase {
	public final ObjModel model;
	public final int direction;
	public final int type;
	public final int img;
	public final V3D pos;
	public long time;

	public Car(Excavate ex, V3D pos, int type, int direction) {
		super(ex.list, -1);
		this.pos = pos;
		this.type = type;
		this.direction = direction;
		final File f;
		if(type == 4)
			f = Global.contentRelative("busB.obj");
		else if(type == 5)
			f = Global.contentRelative("busF.obj");
		else
			f = Global.contentRelative("car.obj");
		// Types 4 and above share texture sub-image 4.
		this.img = Math.min(type, 4);
		this.model = ObjModel.get(BogusCore.egl, f, null, null);
		this.time = 0;
	}

	@Override
	public void beginStep() {
	}
	@Override
	public void step() {
		time += 1;
		// At 10 steps per move, a car crosses 6 cells in 60 steps.
		if(time % 10 == 0) {
			pos.add(Excavate.DIRECTIONS[direction].ndx, Excavate.DIRECTIONS[direction].ndy, 0);
		}
	}
	@Override
	public void endStep() {
	}
	@Override
	public void render() {
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		mv.translated(pos.x(), pos.y(), pos.z());
		// direction minus one quarter turns clockwise, so direction 1 leaves the model unrotated.
		mv.rotatef(1.5707964f*(direction-1), 0, 0, -1);
		// Swapped before and after drawing so the cull face returns to its prior state.
		BogusCore.egl.swapCullFace();
		model.getMaterialForFace(0).diffuseTexSubImage = img;
		model.render();
		BogusCore.egl.swapCullFace();
		mv.pop();
	}
}
