package mini.drum.scene;

public class BattleScene {
	public BattleScene(boolean first) { throw new UnsupportedOperationException("not written yet: [drum]"); }
}
