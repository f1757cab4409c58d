package mini.karaoke.intro;

import bogus.minigame.ConcatenatedMinigame;

import world.World;

/**
 * THE BIG BAND: the intro scene, then the stage.
 */
public class KaraokeBoth extends ConcatenatedMinigame {
	public KaraokeBoth() {
		super(World.KARAOKE_INTRO, World.KARAOKE);
	}
}
