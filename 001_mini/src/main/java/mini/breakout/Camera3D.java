package mini.breakout;

import javax.swing.JPanel;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;

public class Camera3D {
	public V3D pos, lookat, up, speed, lookatSpeed;
	public ColorF clearColor;
	public Camera3D(InstanceList list, V3D pos, V3D lookat, V3D up, JPanel panel, float aspect, float fov, float near, float far) { throw new UnsupportedOperationException("not written yet: [title]"); }
}
