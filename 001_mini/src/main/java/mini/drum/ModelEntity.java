package mini.drum;

import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;
import owg.util.opengl.ObjModel;

public class ModelEntity {
	public V3D spd;
	public ModelEntity(String objFile, V3D pos) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public ModelEntity(ObjModel model, V3D pos) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void setScale(V3F scale) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void setAngle(V3F angle) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void setCullBackface(boolean cull) { throw new UnsupportedOperationException("not written yet: [title]"); }
	public ObjModel getModel() { throw new UnsupportedOperationException("not written yet: [title]"); }
	public MatrixStack getTransform() { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void step() { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void render() { throw new UnsupportedOperationException("not written yet: [title]"); }
	public void destroy() { throw new UnsupportedOperationException("not written yet: [title]"); }
}
