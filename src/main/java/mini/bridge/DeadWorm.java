/*
 * Ephemeral worm corpse whose endStep runs a state machine. In state 0 it falls under damped
 * gravity and collides with terrain segments until it rests nearly upright. State 1 waits for
 * alarm 0 to move it to state 2, where it rises until above floatY. State 3 springs toward floatY
 * and settles, and state 4 holds still. Creating one also adds to the graveyard's mass-grave
 * count.
 */
package mini.bridge;

import bogus.core.BogusCore;

import mini.owg.OwgEntity2D;

import owg.util.Calc;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.entity.Ephemeral;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

import world.graveyard.Graveyard;
import world.graveyard.Killable;

public class DeadWorm extends OwgEntity2D implements Ephemeral
{
	double radius;
	byte state; short floatY;
	public DeadWorm(InstanceList list, V2D pos)
	{
		super(list,pos,11,1);
		// Target resting height between 3 and 6 pixels below the spawn point.
		floatY=(short) (pos.y()+6-Math.random()*3);
		texture=TextureLib.tex("wormDead");
		texture.origin.y=-64;
		
		radius=16;
		// Width is scaled to four radii, then randomly by 0.8 to 1.2, and mirrored half the time.
		xScale=yScale=(float) (4*radius/texture.width);
		xScale*=0.8+Math.random()*0.4;
		if (Calc.random()<0.5) xScale*=-1;
		angle=0;
		
		state=0;
		Graveyard.incrementMassGrave(Killable.UBERWORM,"YE SOLDIERS WHO IN PUDDLES DIED\n"
				+ "NEVER REACHED THE OTHER SIDE\n"
				+ "YET NONE SHALL EVER ROB YOUR PRIDE");
	}
	
	@Override
	public void render()
	{BogusCore.egl.setColor(color);
		BogusCore.egl.modelviewMatrix().push();
			BogusCore.egl.modelviewMatrix().translated(pos.x(),pos.y(),0);
			BogusCore.egl.modelviewMatrix().rotated(angle, 0, 0, -1);
			drawTexture(texture,imageIndex,V2D.ZERO,orientation,xScale,yScale,0);
		BogusCore.egl.modelviewMatrix().pop();
	}
	
	@Override
	public void endStep()
	{
		if (state==0)
		{
		speed.p[1]+=Bridge.G;
		speed.p[1]*=0.93;
		
		boolean hit=testTerrainCollisions();
		
		angle=Calc.dirDiff(0, angle);
		// Rests only after touching terrain with speed under sqrt(0.05), about 0.22, and a tilt
		// under 60 degrees.
		if (hit&&speed.sqLen()<0.05&&Math.abs(angle)<(float) (Math.PI/3))
		{
			speed.multiply(.06125);
			state=1;
			// Waits 300 to 1200 steps before rising.
			alarm[0]=(short) (300+Math.random()*900);
		}
		}
		
		if (state==2||state==3)
		{
			if (angle>0) angle=Math.max(0,angle-0.005);
			if (angle<0) angle=Math.min(0,angle+0.005);
		}
		if (state==2)
		{
			speed.p[1]-=Bridge.G/2;
			speed.p[1]*=0.9;
			
			// The y axis grows downward here in the sense the code uses: state 2 pushes y smaller
			// until it passes floatY.
			if (pos.y()<floatY) state=3;
		}
		
		if (state==3)
		{
			// A spring of 0.01 per step toward floatY, damped by 0.995, stops once speed is under
			// 0.02 and the offset under 0.25.
			if (pos.y()<floatY)
				speed.p[1]+=0.01;
			else
				speed.p[1]-=0.01;
			speed.p[1]*=0.995;
			
			if (Math.abs(speed.p[1])<0.02&&Math.abs(pos.y()-floatY)<0.25)
			{
				speed.set(0,0);
				state=4;
			}
		}

		super.endStep();
	}
	
	@Override
	protected void alarmTriggered(int index)
	{
		if (index==0)
		{
			state=2;
		}
	}

	private boolean testTerrainCollisions()
	{
		boolean hit=false;
		for (TerrainPoint t1:Bridge.instance().getAllIndividuals(TerrainPoint.class))
		{
			TerrainPoint t2=t1.next.getOppositeOwner();
			if (t2==null) continue;
			// Bounding-box rejection padded by the radius before the exact test.
			if (pos.p[0]<Math.min(t1.pos.p[0],t2.pos.p[0])-radius) continue;
			if (pos.p[0]>Math.max(t1.pos.p[0],t2.pos.p[0])+radius) continue;
			if (pos.p[1]<Math.min(t1.pos.p[1],t2.pos.p[1])-radius) continue;
			if (pos.p[1]>Math.max(t1.pos.p[1],t2.pos.p[1])+radius) continue;
			
			V2D offset=pos.clone().sub(t1.pos);
			byte[] c=new byte[1];
			// Projects the offset onto the segment direction and clamps it to [0, length], giving
			// the nearest point on the segment to the body.
			double d=Calc.limit(offset.dot(t1.dir),0,t1.length,c,(byte) 0);
			V2D pt=t1.pos.clone().add(t1.dir,d);
			
			if (collisionPt(pt)) hit=true;
		}
		
		return hit;
	}
	
	private boolean collisionPt(V2D pt)
	{
		V2D normal=pos.clone().sub(pt);
		double d=normal.len();
		// A zero distance gives no normal and is skipped to avoid dividing by zero.
		if (d>0)
		{
			normal.multiply(1.0/d);
			double sdn=speed.dot(normal);
			// When moving toward the point (sdn negative), contact is accepted up to radius plus
			// the approach speed, so the body is caught before it passes through.
			if (d<=-sdn+radius)
			{
				speed.add(normal, -sdn);
				speed.accelerate(sdn*0.25);
				
				// Snaps the body exactly one radius out along the normal and turns it to lie along
				// the surface.
				pos.set(pt).add(normal,radius);
				
				angle=Calc.dir(0,0,-normal.y(), normal.x());
				return true;
			}
		}
		return false;
	}
}
