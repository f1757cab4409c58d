/*
 * Draws the graveyard floor: a grass texture tiled over an h by v grid of 128-pixel cells, a truck
 * sprite, and then each headstone's sand patch through Headstone.background. It also holds
 * forgiven, the shared flag that HUD and Mourner read and that Headstone refreshes through
 * updateForgiven after flowers are placed.
 */
package loc.graveyard;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import java.util.ArrayList;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;

public class Background extends EntityBase {
	private final ArrayList<Headstone> headstones;
	
	private final int h;
	private final int v;
	
	private final Sprite truck = new Sprite("truck", Compass.WEST);
	
	public boolean forgiven = false;
	
	public Background(int h, int v, ArrayList<Headstone> headstones) {
		super(HMinigame.me.getList());
		// Repeating must be on so that the texture-matrix scale in render tiles the grass instead
		// of stretching it.
		GraveyardLoc.me.grass.texture.setRepeating(BogusCore.egl, true, true);
		this.setDepth(Integer.MAX_VALUE - 5);
		this.h = h;
		this.v = v;
		this.headstones = headstones;
		
		this.updateForgiven();
	}
	
	/**
	 * True only when every headstone has flowers. An empty list counts as forgiven.
	 */
	public void updateForgiven() {
		for(Headstone stone:headstones) {
			if(!stone.placedFlowers()) {
				forgiven = false;
				return;
			}
		}
		forgiven = true;
	}
	
	@Override
	public void beginStep() {
		
	}

	@Override
	public void step() {
		
	}

	@Override
	public void endStep() {
		
	}

	@Override
	public void render() {
		BogusCore.egl.setColor(ColorF.WHITE);
		BogusCore.egl.enableTexture2D(GraveyardLoc.me.grass.texture, 0);
		
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(0, 0, 0);
		// The unit square becomes h*128 by v*128 pixels, and texture coordinates are scaled by h
		// and v, so the grass repeats once per 128-pixel cell; 7 cells give 896 pixels.
		BogusCore.egl.modelviewMatrix().scalef(h * 128, v * 128, 1);
		BogusCore.egl.textureMatrix().push();
		BogusCore.egl.textureMatrix().scalef(h, v, 1);
		BogusCore.egl.nwSquare.render();
		BogusCore.egl.textureMatrix().pop();
		BogusCore.egl.modelviewMatrix().pop();
		
		
		truck.render(0, 0, 60, 1, 1, 0);
		
		for(Headstone stone:this.headstones) {
			stone.background();
		}
	}

}
