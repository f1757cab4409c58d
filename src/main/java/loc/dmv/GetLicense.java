package loc.dmv;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.Entity;

import loc.Bogusona;

import owg.util.Calc;

/**
 * The new license, made of the saved portrait and signature, held out under a shower of sparkles
 * until it is clicked.
 */
public class GetLicense extends Entity {
	private final Bogusona bogusona = new Bogusona();
	
	public GetLicense() {
		super(132, 70);
		setDepth(10);
		DMV.me.meat.meat(60, Meat.Pose.POINT, "Here is your brand new #FF0000driver's license##! Click it to take it home.");
	}
	
	@Override
	public void step() {
		new Sparkle(x + Calc.random(600), y + Calc.random(40));
		if(Input.checkFrameButton(1)) {
			destroy();
			DMV.me.scene.applyShot(Scene.Shot.LEAVE_REVISIT);
		}
	}
	
	@Override
	public void render() {
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(x, y, 0);
		bogusona.renderLicense();
		BogusCore.egl.modelviewMatrix().pop();
	}
	
	@Override
	public void destroy() {
		bogusona.destroy();
		super.destroy();
	}
}
