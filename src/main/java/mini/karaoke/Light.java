/*
 * A spot light entity that eases its look-at point, colour, attenuation terms, cone angle, cone
 * border and ambience toward goal values on each step. In endStep it writes the current values
 * into slot lightIndex of Karaoke.me.light as a cone light at the fixed position, aimed at lookat.
 * render draws the bulb model pointing the same way and tinted with the current colour. Callers
 * retarget the light through setGoal on the public interpolators. Every interpolator reads
 * Karaoke.me.speedMult when it is built, so Karaoke.me must exist before construction.
 */
package mini.karaoke;

import bogus.core.BogusCore;

import fenlanix.GoodLightingUtil;
import fenlanix.HMinigame;

import mini.owg.MinEntity;

import owg.util.Calc;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V3D;
import owg.util.euclidian.V3F;
import owg.util.opengl.ColorF;
import owg.util.opengl.Mtllib;

public class Light extends MinEntity
{
	private final int lightIndex;
	
	private final V3D position;
	
	public final InterpV3D lookat;
	
	public final InterpColorF color;
	
	public final InterpFloat constantAttenuation;
	
	public final InterpFloat linearAttenuation;
	
	public final InterpFloat quadraticAttenuation;
	
	public final InterpFloat coneAngle;
	
	public final InterpFloat coneBorder;
	
	public final InterpFloat ambience;
	
	public Light(int i, V3D pt, V3D target, ColorF cf, float constAttenuation, float linAttenuation //
	, float quadAttenuation, float angle, float border, float amb)
	{
		super(HMinigame.me.list, null);
		lightIndex = i;
		position = pt;
		lookat = new InterpV3D(target);
		color = new InterpColorF(cf);
		constantAttenuation = new InterpFloat(constAttenuation);
		linearAttenuation = new InterpFloat(linAttenuation);
		quadraticAttenuation = new InterpFloat(quadAttenuation);
		// The cone angle moves linearly by 0.0005 times speedMult per step, far slower than the
		// 0.1 default the other floats use.
		coneAngle = new InterpFloat(angle, 0.0005f);
		coneBorder = new InterpFloat(border);
		ambience = new InterpFloat(amb);
	}
	
	@Override
	public void step()
	{
		lookat.step();
		color.step();
		constantAttenuation.step();
		linearAttenuation.step();
		quadraticAttenuation.step();
		coneAngle.step();
		coneBorder.step();
		ambience.step();
	}
	
	@Override
	public void endStep()
	{
		if(Karaoke.me != null)
		{
			// The direction is lookat minus position, computed on a clone so the subtraction
			// leaves lookat.value itself unchanged.
			GoodLightingUtil.setConeLight(Karaoke.me.light, lightIndex, position //
			, constantAttenuation.value, linearAttenuation.value, quadraticAttenuation.value //
			, lookat.value.clone().sub(position), coneAngle.value, coneBorder.value //
			, color.value, ambience.value);
		}
	}
	
	public void render()
	{
		BogusCore.egl.swapCullFace();
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		final float scale = 0.125f;
		V3F f = lookat.value.clone().sub(position).normalize().asV3F();
		// s is f rotated 90 degrees about z with its z dropped, and u completes the frame. For
		// example, f = (1,0,0) gives s = (0,1,0) and u = (0,0,-1).
		V3F s = new V3F(-f.y(), f.x(), 0).normalize();
		V3F u = s.createCross(f);
		V3F t = position.asV3F();
		f.multiply(scale);
		s.multiply(scale);
		u.multiply(scale);
		// The basis (f, s, u) with u = s × f has a negative determinant, so it reverses triangle
		// winding; that is why the cull face is swapped around this draw.
		float[] m = new float[]//
		{ f.x(), f.y(), f.z(), 0//
		, s.x(), s.y(), s.z(), 0//
		, u.x(), u.y(), u.z(), 0//
		, t.x(), t.y(), t.z(), 1 };
		// The rows are the scaled axes plus the translation, and transposing turns them into
		// columns before the matrix is multiplied onto the modelview.
		MatrixStack.transpose4x4f(m);
		mv.mult(m);
		// The bulb material is set before each draw, so the bulb always shows this light's current
		// colour.
		Mtllib.getMaterial(Karaoke.me.bulb.getMaterial(), "Material").diffuseColor = color.value;
		Karaoke.me.bulb.render();
		mv.pop();
		BogusCore.egl.swapCullFace();
	}
	
	class InterpV3D extends Interpolator<V3D>
	{
		public InterpV3D(V3D _value)
		{
			this(_value, 10f);
		}
		
		public InterpV3D(V3D _value, float spd)
		{
			super(_value);
			speed = spd * Karaoke.me.speedMult;
		}
		
		@Override
		protected void step()
		{
			value.x(Calc.approachDiv(value.x(), goal.x(), speed));
			value.y(Calc.approachDiv(value.y(), goal.y(), speed));
			value.z(Calc.approachDiv(value.z(), goal.z(), speed));
		}
	}
	
	class InterpColorF extends Interpolator<ColorF>
	{
		public InterpColorF(ColorF val)
		{
			super(val);
			// The base constructor made the goal equal to the value, and this line clears it, so
			// the colour stays put until setGoal supplies a target.
			setGoal(null);
			speed = 0.15f * Karaoke.me.speedMult;
		}
		
		@Override
		protected void step()
		{
			if(goal != null && !value.equals(goal))
			{
				// speed is the mix amount, and the blended result replaces value.
				value = value.deriveMix(goal, speed);
			}
		}
	}
	
	class InterpFloat extends Interpolator<Float>
	{
		public InterpFloat(Float _value)
		{
			this(_value, 0.1f);
		}
		
		public InterpFloat(Float _value, float spd)
		{
			super(_value);
			speed = spd * Karaoke.me.speedMult;
		}
		
		@Override
		protected void step()
		{
			value = Calc.approachLin(value, goal, speed);
		}
	}
	
	/**
	 * goal starts as the very same object as value, so stepping changes nothing until setGoal is
	 * given a different target.
	 */
	abstract class Interpolator<Q>
	{
		public Q value;
		
		public Q goal;
		
		public float speed;
		
		public Interpolator(Q _value)
		{
			value = _value;
			setGoal(value);
		}
		
		protected abstract void step();
		
		public void setGoal(Q q)
		{
			goal = q;
		}
	}
}
