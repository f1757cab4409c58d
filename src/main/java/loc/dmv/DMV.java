package loc.dmv;

import bogus.core.BogusCore;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import java.awt.Font;

import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

import world.World;

/**
 * The DMV locale: MeatFiend guides Bogus through his portrait and signature, then hands over the
 * license. A player who already has one gets the revisit menu instead.
 */
public class DMV extends HMinigame {
	public static final ColorF SUPERDK = new ColorF("#202028");
	public static DMV me;
	/** Whether the license was received on an earlier visit. */
	public final boolean completedPreviously = World.DMV.stats.get("win") > 0;
	public Draw draw;
	public Meat meat;
	public Background background;
	public Scene scene;
	public final TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("comic").deriveFont(Font.PLAIN, 16), 1.2f, ColorF.BLACK, true);
	public final Sprite sparkle = new Sprite("sparkle");
	public final Sprite pointer = new Sprite("dmvPointer", Compass.NORTHWEST);
	/** The cursor drawn at the mouse; the drawer changes it while drawing or sliding. */
	public Sprite mouse = pointer;
	
	public DMV() {
		me = this;
		font.forceInitialization(BogusCore.egl);
	}
	
	@Override
	public void initImpl() {
		background = new Background();
		meat = new Meat();
		scene = new Scene();
		if(completedPreviously) {
			background.state(BGObj.INSIDE, true);
			scene.applyShot(Scene.Shot.TO_REVISIT_MENU);
		} else {
			scene.applyShot(Scene.Shot.GOTO_BOGUSONA);
		}
	}
	
	@Override
	public void render() {
		super.render();
		if(list == null)
			return;
		meat.renderOver();
		mouse.render(0, Input.mouseX, Input.mouseY, ColorF.WHITE);
	}
	
	@Override
	public void completed() {
		
	}
	
	@Override
	public void dispose(boolean isGLThread) {
		if(me == this)
			me = null;
		super.dispose(isGLThread);
	}
	
	@Override
	public int getFps() {
		return 60;
	}
	
	@Override
	public int getSps() {
		return 60;
	}
}
