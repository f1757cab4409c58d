package mini.bridge;

import mini.owg.OwgEntity2D;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * The water: an untextured sheet from the level's waterY down, where worms drown.
 */
public class Water extends OwgEntity2D
{
	private final Bridge bridge;
	
	public Water(InstanceList list, Bridge bridge)
	{
		super(list,new V2D(),3,0);
		this.bridge=bridge;
		color=new ColorF(0xA0306898,true);
		orientation=Compass.NORTHWEST;
		step();
	}
	
	/** Follows waterY, which the editor may change. */
	@Override
	public void step()
	{
		pos.set(0,bridge.getSettings().waterY.get());
		xScale=bridge.width();
		yScale=(float) Math.max(0,bridge.height()-pos.y());
	}
}
