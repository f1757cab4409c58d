/*
 * A button that spawns a Verdict when created and, when its action runs, tells BogusCore the
 * minigame is complete.
 */
package mini.gusbo;

import bogus.core.BogusCore;

import owg.util.euclidian.V2D;

public class WinrarButton extends Button{
	public WinrarButton(Gusbo g){
		super(g,new V2D(g.width()*3/4-64,g.height()-32),"winrar");
		new Verdict(new V2D(16,g.height()));
	}
	@Override
	protected void doThing(){
		BogusCore.bogusCore.completeMinigame();
	}
}
