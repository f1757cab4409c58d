package loc.dmv;

import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import fenlanix.Sprite;

import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class DMV implements MinigameBase {
	public static ColorF SUPERDK;
	public static DMV me;
	public boolean completedPreviously;
	public Draw draw;
	public Meat meat;
	public Background background;
	public TTFFontRenderer font;
	public Sprite sparkle;
	public DMV() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	@Override public void init() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	@Override public CoreParams getCoreParams() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	@Override public void step() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	@Override public void render() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	@Override public void dispose(boolean isGLThread) { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	@Override public void completed() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
	@Override public PauseManager getPauseManager() { throw new UnsupportedOperationException("not written yet: [dmv]"); }
}
