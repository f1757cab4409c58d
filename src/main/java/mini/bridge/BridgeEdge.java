package mini.bridge;

import owg.util.Calc;
import owg.util.euclidian.V2D;

/**
 * A beam between two points; a road beam also carries the worm. Bridge lists the intact ones as
 * its individuals, where TestWorm finds them.
 */
public class BridgeEdge implements Selectable
{
	/** Price per pixel of beam and of road. */
	static final double BEAM_PRICE=1, ROAD_PRICE=2;
	
	public final BridgeVertex v1, v2;
	public boolean road;
	/** Unit direction from v1 to v2, the length now and the length it was built at. */
	public final V2D dir=new V2D();
	public double actualLength, restLength;
	boolean broken;
	/** How far the ends were pulled back this step, the force on the beam: it snaps past BREAK. */
	double load;
	
	public BridgeEdge(BridgeVertex v1, BridgeVertex v2, boolean road)
	{
		this.v1=v1;
		this.v2=v2;
		this.road=road;
		build();
	}
	
	/** Takes the present length as the rest length. */
	void build()
	{
		update();
		restLength=actualLength;
	}
	
	void update()
	{
		dir.set(v2.pos).sub(v1.pos);
		actualLength=dir.len();
		if (actualLength>0) dir.multiply(1/actualLength);
	}
	
	double cost(){return restLength*(road?ROAD_PRICE:BEAM_PRICE);}
	
	/** Moves the movable ends, each by its share, to the rest length apart. */
	void relax()
	{
		V2D d=v2.pos.clone().sub(v1.pos);
		double l=d.len();
		int w1=v1.isMovable()?1:0, w2=v2.isMovable()?1:0;
		if (l==0||w1+w2==0) return;
		load+=l-restLength;
		d.multiply((l-restLength)/l/(w1+w2));
		v1.pos.add(d,w1);
		v2.pos.add(d,-w2);
	}
	
	/** Distance from p to the beam. */
	double distance(V2D p)
	{
		double d=Calc.limit(p.clone().sub(v1.pos).dot(dir),0,actualLength);
		return p.distance(v1.pos.clone().add(dir,d));
	}
	
	@Override
	public double reach(V2D p){return distance(p)-5;}
}
