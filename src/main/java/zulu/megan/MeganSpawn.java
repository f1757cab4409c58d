/*
 * Minigame that prints HMinigame.me, stores itself in its own static me, creates one Megan, and
 * returns 60 from getFps and getSps.
 */
package zulu.megan;

import fenlanix.HMinigame;

public class MeganSpawn extends HMinigame {

	public static MeganSpawn me;
	
	@Override
	public void initImpl() {
		System.out.println(HMinigame.me);
		me = this;
		new Megan();
	}

	@Override
	public int getFps() {
		return 60;
	}

	@Override
	public int getSps() {
		return 60;
	}

	@Override
	public void completed() {}
	
}
