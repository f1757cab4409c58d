package mini.ads;

import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import owg.util.opengl.ShaderProgram;
import owg.util.opengl.TTFFontRenderer;

public class Ads implements MinigameBase {
	public static Ads me;
	public int level;
	public ModelRender[] HIGHWAY;
	public ModelRender CHAIR;
	public double CHAIR_Z;
	public ShaderProgram badShader;
	public TTFFontRenderer highwayFont, topFont;
	public BoguShop shop;
	public Ads() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	public void nextLevel() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	@Override public void init() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	@Override public CoreParams getCoreParams() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	@Override public void step() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	@Override public void render() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	@Override public void dispose(boolean isGLThread) { throw new UnsupportedOperationException("not written yet: [ads]"); }
	@Override public void completed() { throw new UnsupportedOperationException("not written yet: [ads]"); }
	@Override public PauseManager getPauseManager() { throw new UnsupportedOperationException("not written yet: [ads]"); }
}
