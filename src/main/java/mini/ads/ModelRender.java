package mini.ads;

import bogus.core.BogusCore;

import owg.util.opengl.ObjModel;

import world.Global;

/**
 * An .obj model of the world's content folder, drawn at a place, turn (degrees about x, y and z)
 * and scale.
 */
public class ModelRender {
	private final ObjModel model;
	
	public ModelRender(String file) {
		this.model = ObjModel.get(BogusCore.egl, Global.contentRelative(file), null, null);
	}
	
	public void render(double x, double y, double z, double scale) {
		render(x, y, z, 0, 0, 0, scale);
	}
	
	public void render(double x, double y, double z, double xAngle, double yAngle, double zAngle, double scale) {
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(x, y, z);
		BogusCore.egl.modelviewMatrix().rotatef((float) xAngle, 1, 0, 0);
		BogusCore.egl.modelviewMatrix().rotatef((float) yAngle, 0, 1, 0);
		BogusCore.egl.modelviewMatrix().rotatef((float) zAngle, 0, 0, 1);
		BogusCore.egl.modelviewMatrix().scalef((float) scale, (float) scale, (float) scale);
		this.model.render();
		BogusCore.egl.modelviewMatrix().pop();
	}
}
