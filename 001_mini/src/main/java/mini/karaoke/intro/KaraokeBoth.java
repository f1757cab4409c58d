package mini.karaoke.intro;

import bogus.minigame.ConcatenatedMinigame;

public class KaraokeBoth extends ConcatenatedMinigame {
	public KaraokeBoth() { throw new UnsupportedOperationException("not written yet: [karaoke]"); }
}
