package mini.bridge;

import mini.owg.OwgEntity2D;

import owg.util.data.property.Property;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Placeable2D;
import owg.util.editor2d.linking.Colored;
import owg.util.editor2d.linking.Input;
import owg.util.editor2d.linking.Intangible;
import owg.util.editor2d.linking.LinkConstraints;
import owg.util.editor2d.linking.LinkSet;
import owg.util.editor2d.linking.Output;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

/**
 * A joint of the bridge. In a level, anchors are where the bridge may hold on; the other points,
 * with the beams and roads linked between them, are the bridge BRIDGE_DESTROY blows up. The
 * builder keeps a level's anchors alone and adds its own points. BridgeEditor moves them.
 */
public class BridgeVertex extends OwgEntity2D implements Placeable2D, Selectable
{
	private static final ColorF
		ANCHOR_C=new ColorF(0x802020,false), JOINT_C=new ColorF(0xE0E0E0,false);
	
	final Property<Boolean> anchor=new Property<Boolean>(true);
	@Output final LinkSet<BridgeVertex, BridgeVertex>
		beams=new LinkSet<>(this, BridgeVertex.class, LinkConstraints.noOwnerReferences);
	@Output @Colored("404040") final LinkSet<BridgeVertex, BridgeVertex>
		roads=new LinkSet<>(this, BridgeVertex.class, LinkConstraints.noOwnerReferences);
	@Input @Intangible final LinkSet<BridgeVertex, BridgeVertex>
		ends=new LinkSet<>(this, BridgeVertex.class, LinkConstraints.noOwnerReferences);
	
	/** Where it stood when the test began, and where it stood before this step. */
	final V2D home=new V2D(), last=new V2D();
	
	public BridgeVertex(InstanceList list, V2D pos)
	{
		super(list,pos,4,0);
		orientation=Compass.CENTER;
		Bridge.instance().registerIndividual(this);
	}
	
	public boolean isMovable(){return !anchor.get();}
	
	@Override
	public double reach(V2D p){return p.distance(pos)-8;}
	
	// BridgeEditor moves the points.
	@Override
	public void step(){}
	
	@Override
	public void render()
	{
		color=isMovable()?JOINT_C:ANCHOR_C;
		xScale=yScale=isMovable()?6:8;
		super.render();
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		Bridge.instance().unregisterIndividual(this);
	}
	
	@Override
	public void revive()
	{
		Bridge.instance().registerIndividual(this);
		super.revive();
	}
}
