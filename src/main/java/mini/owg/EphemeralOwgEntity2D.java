package mini.owg;

import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;

/**
 * An OwgEntity2D the editor never saves with the map.
 */
public class EphemeralOwgEntity2D extends OwgEntity2D implements Ephemeral {

	public EphemeralOwgEntity2D(V2D pos, int depth) {
		super(pos, depth);
	}
}
