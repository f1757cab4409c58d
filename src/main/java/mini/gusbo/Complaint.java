/*
 * Shows a short-lived text entity at the centre of the Gusbo screen that flashes one word at a
 * time from a randomly chosen complaint. The constructor plays a sound and sets two alarms. Alarm
 * 0, set to 180, destroys the entity and clears Gusbo's reference. Alarm 1 re-arms itself at 10
 * each time it fires and advances the word. Each render draws the current word at a randomly
 * jittered position.
 */
package mini.gusbo;

import audio.Audio;

import bogus.core.BogusCore;

import mini.owg.EphemeralOwgEntity2D;

import owg.util.Calc;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

public class Complaint extends EphemeralOwgEntity2D{
	public final Gusbo g;
	String complain[][]={
			{
				"I'M", "A", "PRO", "GAMER", "SO", "WHY", "AM", "I", "NOT", "GETTING", "THIS", "PUZZLE",
				"WHAT", "COULD", "I", "POSSIBLY", "BE", "MISSING"
			},
			{
				"THIS", "PUZZLE", "IS", "TOO", "FUCKING", "HARD", "IT", "NEEDS", "TO", "BE", "WAY", "EASIER",
				"WTF", "AM", "I", "SUPPOSED", "TO", "DO",
			},
			{
				"THERE", "IS", "NO", "WAY", "TO", "WIN", "STUPID", "BROKEN", "GAME", "FUCK", "THIS", "SHIT",
				"THIS", "IS", "A", "WASTE", "OF", "TIME",
			},
			{
				"WHAT", "THE", "HELL", "IS", "THIS", "CRAP", "WAS", "THIS", "STUPID", "GAME", "EVEN", "TESTED",
				"LEARN", "TO", "GAME", "DESIGN", "YOU", "NERD",
			},
			{
				"THIS", "GAME", "HAS", "TO", "BE", "BUGGED", "HOW", "DO", "I", "ENABLE", "EASY", "MODE",
				"GIVE", "ME", "A", "GOD", "DAMN", "BREAK",
			},
			{
				"WHERE", "IS", "MY", "HINT", "THIS", "GAMER", "NEEDS", "A", "DANG", "HINT",
				"GUSBO!", "GUSBO!!", "GUSBO!!!",
				"WHAT", "DOES", "IT", "ALL", "MEAN",
			}
	};
	int complaintIndex;
	int wordIndex=0;
	public Complaint(Gusbo g){
		super(new V2D(g.width()/2,g.height()/2),20);
		this.g=g;
		Audio.play("gunshot4",null,0.75,null,1);
		this.alarm[0]=180;
		this.alarm[1]=10;
		this.complaintIndex = (int)(Math.random()*complain.length);
	}
	@Override
	protected void alarmTriggered(int index){
		if(index==0){
			if(!isDestroyed()){
				destroy();
			}
			// Clears the reference only while Gusbo still points at this complaint, so a newer one
			// is kept.
			if(g.complaint==this){
				g.complaint=null;
			}
		}else if(index==1){
			wordIndex++;
			alarm[1]=10;
		}
	}
	@Override
	public void destroy(){
		super.destroy();
	}
	@Override
	public void render(){
		g.font.setColor(ColorF.BLACK);
		// wordIndex only grows, and the modulo wraps it: with 18 words, the 18th advance shows the
		// first word again.
		g.font.render(
				BogusCore.egl,complain[complaintIndex][wordIndex % complain[complaintIndex].length],
				(float)pos.x()+16*(Calc.random()-0.5f),
				(float)pos.y()-12+8*(Calc.random()-0.5f),Compass.CENTER
		);
	}
}
