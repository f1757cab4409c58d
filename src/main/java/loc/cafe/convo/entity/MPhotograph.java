/*
 * Slides a captioned photograph into view and frees its texture once it is dismissed. The
 * constructor loads the image from the photos folder under the content directory and wraps the
 * caption to width 300. The field in runs from 1 down to 0 and drives the slide and tilt in
 * render. After the photo settles, a release destroys the texture, marks it unloaded so render
 * draws nothing, and reports completion.
 */
package loc.cafe.convo.entity;

import bogus.core.BogusCore;
import bogus.settings.Settings;

import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Point;

import loc.cafe.Cafe;
import loc.cafe.convo.Block;

import owg.util.editor2d.InstanceList;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.TextureLib;

import world.Global;

public class MPhotograph extends Message {

	private Sprite sprite;
	private final String description;
	
	public MPhotograph(InstanceList list, Block block, String sprite, String description) {
		super(list, new V2D(432, 243), block);
		this.sprite = new Sprite(TextureLib.loadTexture(Global.contentRelative("photos/" + sprite), Settings.settings.forcePOTS));
		this.description = Cafe.me.font.getConstrainedText(description, 300, null); 
	}

	@Override
	public boolean isTalking() {
		return false;
	}
	
	/**
	 * 1 is the start of the slide and 0 is settled; update lowers it by 0.01 per call, about 100
	 * calls in all.
	 */
	private float in = 1;
	private boolean unloaded = false;
	
	@Override
	protected boolean updateImpl(Point mouse, boolean framePressed, boolean frameReleased) {
		if (in > 0) {
			in -= 1 * 0.01f;
			
			// A release can skip the slide once in drops below 0.9, after about 11 calls.
			if (in <= 0 || (in < 0.9f && frameReleased)) {
				in = 0;
				Sound.playPitched("choicesDisplayed");
			}
			
			return false;
		} else if (frameReleased) {
			// Set before the sprite is nulled, because render checks this flag and would otherwise
			// use the null sprite.
			unloaded = true;
			sprite.texture.destroy(BogusCore.egl);
			sprite = null;
			return true;
		} else
			return false;
	}
	
	
	private final float scale = 0.78125f;
	
	@Override
	public void render() {
		if (unloaded)
			return;
		
		final MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		// At in 1 the photo sits at x -200 tilted by 2.05; at in 0 it rests at x 432 tilted by
		// 0.05.
		mv.translated(432-632*in, 623, 0);
		mv.rotatef(0.05f+2*in, 0, 0, 1);
		mv.scalef(scale, scale, 1);
		
		Cafe.me.messagePhotograph.render(0, 0, 0);
		
		sprite.render(0, 0, -47, 0.6171875f, 0.6171875f, 0);
		
		mv.push();
		mv.translated(0, 160 + 16, 0);
		mv.rotatef(-0.01f, 0, 0, 1);
		mv.scalef(1.5f, 1.5f, 0);
		Cafe.me.font.render(BogusCore.egl, description, 0, 0, Compass.CENTER);
		mv.pop();
		
		mv.pop();
		
	}
}
