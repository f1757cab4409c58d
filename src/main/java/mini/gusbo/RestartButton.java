package mini.gusbo;

import owg.util.euclidian.V2D;

/**
 * Starts the puzzle over. While it stands, Bogus complains every 240 steps, and at once when he
 * restarts.
 */
public class RestartButton extends Button{
	public RestartButton(Gusbo g){
		super(g,new V2D(g.width()/2-32,g.height()-80),"restart");
		alarm[0]=240;
	}
	@Override
	protected void alarmTriggered(int index){
		g.complaint=new Complaint(g);
		alarm[0]=240;
	}
	@Override
	protected void doThing(){
		g.restart();
		alarmTriggered(0);
	}
}
