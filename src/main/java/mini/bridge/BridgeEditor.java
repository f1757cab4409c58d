package mini.bridge;

import bogus.core.BogusCore;
import bogus.minigame.Disposable;
import bogus.userInput.AbstractInput;
import bogus.userInput.DefaultInput;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.linking.Link;
import owg.util.editor2d.linking.LinkSet;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

/**
 * The bridge of the map that plays: building, testing and demolition.
 * <p>
 * Building: a click on a point selects it, a click on another point or on an empty grid point
 * builds a beam to it from the selected one, a click on a beam toggles road, a selected point
 * drags, a right click deletes a point or beam (or drops the selection), and a click on the worm
 * sends it across. Beams cost their length, roads twice that, within the level's budget. A worm
 * that crosses wins the level; one that drowns puts the bridge back as it was.
 * <p>
 * Demolition: the level's whole bridge stands and the worm sets out soon; WASD moves the thrower
 * and a click throws dynamite to the cursor. A drowned worm wins the level.
 */
public class BridgeEditor extends OwgEntity2D implements Disposable
{
	/** Building, dragging a point, the worm under way (and demolition), the level won. */
	public enum Action {BUILD, DRAG, TESTING, WIN}
	
	/** The longest beam; the load past which a beam snaps; relaxation passes per step. */
	static final double MAX_LENGTH=100, BREAK=2;
	static final int PASSES=16;
	/** Steps a stick of dynamite flies; its blast radius. Steps before the worm sets out. */
	static final int FUSE=40, DELAY=180;
	static final double BLAST=36;
	private static final ColorF
		BEAM_C=new ColorF(0xA07040,false), ROAD_C=new ColorF(0x404040,false), DYNAMITE_C=new ColorF(0xC02020,false);
	
	public Action action;
	final Bridge bridge;
	final boolean demolitionMode;
	final ArrayList<BridgeVertex> vertices=new ArrayList<>();
	/** All beams built, broken ones included. */
	final ArrayList<BridgeEdge> edges=new ArrayList<>();
	BridgeVertex selected;
	Selectable hover;
	TestWorm worm;
	final V2D start, grab=new V2D(), thrower;
	final double goalX;
	/** A stick of dynamite in the air. */
	static class Stick
	{
		final V2D pos, speed;
		int fuse=FUSE;
		Stick(V2D pos, V2D speed){this.pos=pos; this.speed=speed;}
	}
	final ArrayList<Stick> sticks=new ArrayList<>();
	/** Steps left to show the budget in red after a refused build. */
	int refused;
	final TTFFontRenderer font=new TTFFontRenderer(TTFFontRenderer.getFont("courier new").deriveFont(Font.BOLD,20f),ColorF.BLACK);
	final Tex throwerTex=TextureLib.tex("bogus");
	
	public BridgeEditor(InstanceList list, Bridge bridge, boolean demolitionMode)
	{
		// Alarm 0 ends the wait after the worm drowned or crossed, alarm 1 sends it in demolition.
		super(list,new V2D(),5,2);
		this.bridge=bridge;
		this.demolitionMode=demolitionMode;
		// Building starts from the level's anchors; its other points are the bridge to demolish.
		for (BridgeVertex v:bridge.getAllIndividuals(BridgeVertex.class))
		{
			if (demolitionMode||!v.isMovable()) add(v);
			else v.destroy();
		}
		for (BridgeVertex v:vertices)
		{
			link(v,v.beams,false);
			link(v,v.roads,true);
		}
		
		// The worm starts on the ground at the left and wins at the right.
		double y=0;
		while (y<bridge.height()&&!bridge.isInsideTerrain(40,y))
			y+=2;
		start=new V2D(40,y-20);
		goalX=bridge.width()-48;
		worm=new TestWorm(list,start.clone());
		thrower=new V2D(bridge.width()/2,48);
		
		if (demolitionMode)
		{
			action=Action.TESTING;
			home();
			alarm[1]=DELAY;
		}
		else
		{
			action=Action.BUILD;
			String tutorial=bridge.getSettings().tutorialFile.get();
			if (!tutorial.isEmpty())
				bridge.input=new InputRecorder(new File(bridge.editor.workingDir,tutorial),()->bridge.input=new DefaultInput());
		}
	}
	
	private void add(BridgeVertex v)
	{
		vertices.add(v);
		bridge.selectables.add(v);
	}
	
	private void link(BridgeVertex v, LinkSet<BridgeVertex,BridgeVertex> set, boolean road)
	{
		for (Link<? extends BridgeVertex,? super BridgeVertex> end:set)
			if (vertices.contains(end.getOwner()))
				addEdge(new BridgeEdge(v,end.getOwner(),road));
	}
	
	private void addEdge(BridgeEdge e)
	{
		edges.add(e);
		bridge.registerIndividual(e);
		bridge.selectables.add(e);
	}
	
	/** What has been spent on the bridge. */
	double spent()
	{
		double s=0;
		for (BridgeEdge e:edges)
			s+=e.cost();
		return s;
	}
	
	/** Whether the bridge, plus extra, is within budget; if not, the budget shows red a while. */
	private boolean affordable(double extra)
	{
		if (spent()+extra<=bridge.getSettings().budget.get()) return true;
		refused=60;
		return false;
	}
	
	@Override
	public void step()
	{
		super.step();
		if (isDestroyed()) return;
		if (refused>0) refused--;
		AbstractInput in=bridge.input;
		V2D c=bridge.cursor;
		if (action==Action.BUILD)
		{
			hover=pick(c);
			if (in.checkFrameButton(1))
				click(c);
			else if (in.checkFrameButton(3))
			{
				if (hover instanceof BridgeVertex v&&v.isMovable())
					remove(v);
				else if (hover instanceof BridgeEdge e)
					remove(e);
				else
					selected=null;
			}
		}
		else if (action==Action.DRAG)
		{
			if (in.checkButton(1))
				drag(selected,snap(c.clone().add(grab)));
			else
				action=Action.BUILD;
		}
		else
		{
			simulate();
			if (demolitionMode&&action==Action.TESTING)
				demolish(in,c);
			else if (action==Action.TESTING&&in.checkFrameButton(3))
				reset();
			judge();
		}
	}
	
	/** The point under c, else the beam under c, else null. */
	private Selectable pick(V2D c)
	{
		Selectable best=null;
		for (int pass=0; pass<2&&best==null; pass++)
			for (Selectable s:bridge.selectables)
				if (s instanceof BridgeVertex==(pass==0)&&s.reach(c)<0&&(best==null||s.reach(c)<best.reach(c)))
					best=s;
		return best;
	}
	
	private V2D snap(V2D c)
	{
		return new V2D(Math.round(c.x()/Bridge.grid)*Bridge.grid,Math.round(c.y()/Bridge.grid)*Bridge.grid);
	}
	
	private BridgeVertex vertexAt(V2D p)
	{
		for (BridgeVertex v:vertices)
			if (v.pos.distance(p)<1) return v;
		return null;
	}
	
	private void click(V2D c)
	{
		if (hover instanceof BridgeVertex v)
		{
			if (selected!=null&&selected!=v)
			{
				if (build(selected,v)) selected=v;
			}
			else
			{
				selected=v;
				if (v.isMovable())
				{
					grab.set(v.pos).sub(c);
					action=Action.DRAG;
				}
			}
		}
		else if (hover instanceof BridgeEdge e)
		{
			if (affordable(e.road?0:e.restLength*(BridgeEdge.ROAD_PRICE-BridgeEdge.BEAM_PRICE)))
				e.road=!e.road;
		}
		else if (c.distance(worm.pos)<worm.radius)
			test();
		else if (selected!=null)
		{
			V2D p=snap(c);
			BridgeVertex v=vertexAt(p);
			if (v!=null)
			{
				if (build(selected,v)) selected=v;
			}
			else if (!bridge.isInsideTerrain(p.x(),p.y()))
			{
				v=new BridgeVertex(list,p);
				v.anchor.set(false);
				if (build(selected,v))
				{
					add(v);
					selected=v;
				}
				else
					v.destroy();
			}
		}
	}
	
	/** Builds a beam from a to b, unless there is one, it is too long or over budget. */
	private boolean build(BridgeVertex a, BridgeVertex b)
	{
		for (BridgeEdge e:edges)
			if (e.v1==a&&e.v2==b||e.v1==b&&e.v2==a) return false;
		BridgeEdge e=new BridgeEdge(a,b,false);
		if (e.actualLength>MAX_LENGTH||!affordable(e.cost())) return false;
		addEdge(e);
		return true;
	}
	
	/** Moves v to p unless p is taken or in the ground, or a beam gets too long or over budget. */
	private void drag(BridgeVertex v, V2D p)
	{
		if (v.pos.distance(p)<1||vertexAt(p)!=null||bridge.isInsideTerrain(p.x(),p.y())) return;
		V2D old=v.pos.clone();
		v.pos.set(p);
		boolean ok=true;
		for (BridgeEdge e:edges)
		{
			e.build();
			ok&=e.actualLength<=MAX_LENGTH;
		}
		if (!ok||!affordable(0))
		{
			v.pos.set(old);
			for (BridgeEdge e:edges)
				e.build();
		}
	}
	
	private void remove(BridgeVertex v)
	{
		for (BridgeEdge e:new ArrayList<>(edges))
			if (e.v1==v||e.v2==v) remove(e);
		vertices.remove(v);
		bridge.selectables.remove(v);
		v.destroy();
		if (selected==v) selected=null;
	}
	
	private void remove(BridgeEdge e)
	{
		edges.remove(e);
		bridge.selectables.remove(e);
		bridge.unregisterIndividual(e);
	}
	
	private void home()
	{
		for (BridgeVertex v:vertices)
			v.home.set(v.pos);
	}
	
	/** Sends the worm across the bridge as it stands. */
	void test()
	{
		home();
		selected=null;
		hover=null;
		worm.move=true;
		action=Action.TESTING;
	}
	
	/** Puts the bridge back as it was when the test began, and a new worm at the start. */
	void reset()
	{
		for (BridgeVertex v:vertices)
		{
			v.pos.set(v.home);
			v.speed.set(0,0);
		}
		for (BridgeEdge e:edges)
		{
			if (e.broken) bridge.registerIndividual(e);
			e.broken=false;
			e.update();
		}
		sticks.clear();
		worm.destroy();
		worm=new TestWorm(list,start.clone());
		alarm[0]=0;
		if (demolitionMode)
			alarm[1]=DELAY;
		else
			action=Action.BUILD;
	}
	
	/**
	 * One step of the bridge under gravity: the points move on, then each beam pulls its ends back
	 * to its length, a few passes over all; a beam that had to pull more than BREAK snaps.
	 */
	void simulate()
	{
		for (BridgeVertex v:vertices)
			if (v.isMovable())
			{
				v.speed.p[1]+=Bridge.G;
				v.speed.multiply(0.995);
				v.last.set(v.pos);
				v.pos.add(v.speed);
			}
		for (BridgeEdge e:edges)
			e.load=0;
		for (int i=0; i<PASSES; i++)
			for (BridgeEdge e:edges)
				if (!e.broken) e.relax();
		for (BridgeVertex v:vertices)
			if (v.isMovable()) v.speed.set(v.pos).sub(v.last);
		for (BridgeEdge e:edges)
			if (!e.broken)
			{
				e.update();
				if (Math.abs(e.load)>BREAK) snap(e);
			}
	}
	
	private void snap(BridgeEdge e)
	{
		e.broken=true;
		bridge.unregisterIndividual(e);
	}
	
	/** WASD moves the thrower, a click throws a stick that lands on the cursor when its fuse ends. */
	private void demolish(AbstractInput in, V2D c)
	{
		thrower.add(3*((in.checkKey(KeyEvent.VK_D)?1:0)-(in.checkKey(KeyEvent.VK_A)?1:0)),
				3*((in.checkKey(KeyEvent.VK_S)?1:0)-(in.checkKey(KeyEvent.VK_W)?1:0)));
		thrower.set(Calc.limit(thrower.x(),0,bridge.width()),Calc.limit(thrower.y(),0,bridge.height()));
		if (in.checkFrameButton(1))
		{
			// After FUSE steps of speed+=G, pos+=speed: pos+FUSE*v+G*FUSE*(FUSE+1)/2.
			V2D v=c.clone().sub(thrower).add(0,-Bridge.G*FUSE*(FUSE+1)/2).multiply(1.0/FUSE);
			sticks.add(new Stick(thrower.clone(),v));
		}
		for (Iterator<Stick> it=sticks.iterator(); it.hasNext();)
		{
			Stick s=it.next();
			s.speed.p[1]+=Bridge.G;
			s.pos.add(s.speed);
			if (--s.fuse<=0)
			{
				it.remove();
				blast(s.pos);
			}
		}
	}
	
	/** Snaps the beams within BLAST of p and throws the points near it away. */
	void blast(V2D p)
	{
		new Explosion(list,p.clone());
		for (BridgeEdge e:edges)
			if (!e.broken&&e.distance(p)<BLAST) snap(e);
		for (BridgeVertex v:vertices)
		{
			V2D d=v.pos.clone().sub(p);
			double l=d.len();
			if (v.isMovable()&&l<2*BLAST) v.speed.add(d,3/Math.max(l,8));
		}
	}
	
	/** Once the worm has drowned or crossed, the level is won or the bridge put back, soon. */
	private void judge()
	{
		if (alarm[0]>0) return;
		boolean drowned=worm.isDestroyed(), crossed=!drowned&&worm.pos.x()>=goalX;
		if (crossed)
		{
			worm.win=true;
			worm.move=false;
		}
		if (drowned||crossed)
		{
			if (crossed!=demolitionMode) action=Action.WIN;
			alarm[0]=120;
		}
	}
	
	@Override
	protected void alarmTriggered(int index)
	{
		if (index==1)
			worm.move=true;
		else if (action==Action.WIN)
			bridge.next();
		else
			reset();
	}
	
	@Override
	public void render()
	{
		boolean building=action==Action.BUILD||action==Action.DRAG;
		for (BridgeEdge e:edges)
			if (!e.broken)
			{
				BogusCore.egl.setColor(e==hover?ColorF.YELLOW:Math.abs(e.load)>BREAK/2?Bridge.ERROR_C:e.road?ROAD_C:BEAM_C);
				drawTexture(null,0,e.v1.pos,0,0.5,e.actualLength,e.road?6:3,Math.atan2(-e.dir.y(),e.dir.x()));
			}
		if (building)
		{
			BogusCore.egl.setColor(ColorF.YELLOW);
			for (BridgeVertex v:vertices)
				if (v==selected||v==hover)
					drawTexture(null,0,v.pos,0.5,0.5,12,12,0);
			font.setColor(refused>0?Bridge.ERROR_C:ColorF.BLACK);
			font.render(BogusCore.egl,"$"+Math.round(spent())+" / $"+bridge.getSettings().budget.get(),8,8,Compass.NORTHWEST);
		}
		if (demolitionMode)
		{
			BogusCore.egl.setColor(ColorF.WHITE);
			drawTexture(throwerTex,0,thrower,Compass.CENTER,1,1,0);
			BogusCore.egl.setColor(DYNAMITE_C);
			for (Stick s:sticks)
				drawTexture(null,0,s.pos,0.5,0.5,4,10,s.fuse*0.3);
		}
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		for (BridgeVertex v:vertices)
			v.destroy();
		for (BridgeEdge e:edges)
			bridge.unregisterIndividual(e);
		bridge.selectables.clear();
		dispose(true);
	}
	
	/** Leaving the world or the map disposes the font; left to the collector, its finalizer races its glyphs'. */
	@Override
	public void dispose(boolean isGLThread)
	{
		if (!font.isDisposed()) font.dispose();
	}
}
