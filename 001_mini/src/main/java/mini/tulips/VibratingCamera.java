package mini.tulips;

import javax.swing.JPanel;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.V3D;

public class VibratingCamera {
	public V3D pos, lookat, up;
	public VibratingCamera(InstanceList list, V3D pos, V3D lookat, V3D up, JPanel panel, float aspect, float fov, float near, float far) { throw new UnsupportedOperationException("not written yet: [tulips]"); }
}
