/*
 * Shows the headstone the mourner is touching, or a closing message once every grave has flowers.
 * beginStep moves target into previous and clears it, and colliding headstones call setTarget
 * during step. endStep compares the two: it plays show on gaining or switching a target and hide
 * on losing one. The forgiven clip replaces hide once, the first time a target is lost while the
 * background's forgiven flag is set. render pins the header to the camera's top edge.
 */
package loc.graveyard;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sound;
import fenlanix.Sprite;

import java.awt.Font;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;
import owg.util.opengl.TTFFontRenderer;

public class HUD extends EntityBase {
	private static final String FORGIVEN_MESSAGE = "You are forgiven.";

	private TTFFontRenderer font = new TTFFontRenderer(TTFFontRenderer.getFont("timesbd").deriveFont(Font.PLAIN, 30f), 1.3f, ColorF.DKGRAY, true);
	private TTFFontRenderer epitaph = new TTFFontRenderer(TTFFontRenderer.getFont("timesbd").deriveFont(Font.PLAIN, 17f), 1.2f, ColorF.DKGRAY, true);
	private final Clip show;
	private final Clip hide;
	private final Clip forgiven;
	private final Sprite header;
	private boolean forgivenPlayed;
	
	private Headstone target;
	private Headstone previous;
	
	public HUD() {
		super(HMinigame.me.getList());
		font.forceInitialization(BogusCore.egl);
		epitaph.forceInitialization(BogusCore.egl);
		show = Audio.getClip("show");
		hide = Audio.getClip("hide");
		forgiven = Audio.getClip("forgiven");
		
		this.header = new Sprite("header", Compass.NORTHWEST);
		
		forgivenPlayed = false;
		
		target = null;
		previous = null;
		this.setDepth(Integer.MIN_VALUE + 10);
	}
	
	public void setTarget(Headstone h) {
		target = h;
	}
	
	@Override
	public void beginStep() {
		// Clearing here means the target survives only if a headstone sets it again this step.
		// Without it, the panel would keep showing a stone the mourner has walked away from.
		previous = target;
		target = null;
	}

	@Override
	public void step() {

	}

	@Override
	public void endStep() {
		// This is also true when moving straight from one stone to another, which plays the show
		// sound again.
		if(target != null && target != previous) {
			Sound.playPitched(show);
		} else if(target == null && target != previous) {
			Sound.playPitched(GraveyardLoc.me.background.forgiven && !forgivenPlayed ? forgiven : hide);
			if(GraveyardLoc.me.background.forgiven) forgivenPlayed = true;
		}
	}

	@Override
	public void render() {
		// With no target, the panel still shows once forgiven, carrying only the forgiven message.
		if(target == null && !GraveyardLoc.me.background.forgiven) return;
		
		String str = target != null ? target.getEpitaph() : null;
		
		BogusCore.egl.modelviewMatrix().push();
		BogusCore.egl.modelviewMatrix().translated(0, GraveyardLoc.me.camera.pos.y(), 0);
		
		// The header is 27/16 wide and stretches to 46.2/16 high when there is an epitaph, or
		// 1.375 otherwise.
		header.render(0, 0, 0, 27f / 16, str == null ? 1.375f : (46.2f / 16), 0, ColorF.WHITE);
		
		BogusCore.egl.setBlendMode(BlendMode.MULTIPLY);
		// 432 is half of the 864-pixel view width, so the text is centred horizontally.
		font.render(BogusCore.egl, (target != null ? target.getMessage() : FORGIVEN_MESSAGE), 432f, 22, Compass.CENTER);
		if(str != null) epitaph.render(BogusCore.egl, str, 432f, 40, Compass.NORTH);
		BogusCore.egl.modelviewMatrix().pop();
		BogusCore.egl.setBlendMode(BlendMode.NORMAL);
	}

}
