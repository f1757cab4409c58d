/*
 * Sets up a minigame with a 2D camera and a level editor that loads from the "levels" content
 * folder. It also holds sprites and textures shared by the placeable pieces, and keeps a counter
 * that each step advances.
 */
package mini.arms;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import java.util.Collections;

import mini.owg.OwgMinigame;

import owg.util.editor2d.BackgroundColorSetting;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.Editor2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;
import owg.util.opengl.Tex;
import owg.util.opengl.TextureLib;

import world.Global;

public class Arms extends OwgMinigame implements Editor2D.EditorListener
{
	@Override
	public void completed()
	{
		
	}
	
	public Camera2D	camera;
	public Editor2D	editor;
	
	@Override
	protected void init2()
	{
		// The camera starts at the origin with a view size of 864 by 486.
		this.camera = new Camera2D(list, V2D.ZERO.clone(), new V2D(864,
				486), BogusCore.panel, true, -100, 100);
		// The editor gets this instance as its only listener, through the singleton set, and the
		// two class-name strings are passed as given.
		this.editor = new Editor2D(list, BogusCore.getCanvas(),
				Global.contentRelative("levels"), null, false,
				Collections.singleton(this), Editor2D.STEP_NOT_PLACEABLE2D,
				BackgroundColorSetting.class, camera, true,
				"mini.pacman.Decal", "mini.arms.placeable");
	}
	
	public static final boolean	PLAY	= false;
	
	public byte									sixteenstage;
	
	@Override
	public void step()
	{
		super.step();
		
		// Wraps through 0 to 15, so the byte cast never overflows.
		this.sixteenstage = (byte) ((sixteenstage + 1) % 16);
	}
	
	/**
	 * Shared drawing resources; Bogus, for example, draws the arrow through the minigame instance.
	 */
	public final Sprite	plate	= new Sprite("plate");
	public final Sprite	wall	= new Sprite("rockwall", 0.18f, 0.18f);
	public final Sprite	pipe	= new Sprite("pipe", Compass.EAST);
	public final Sprite	beam	= new Sprite("beam", Compass.WEST);
	public final Sprite	arrow	= new Sprite("arrow", Compass.EAST);
	public final Tex		on		= TextureLib.tex("on");
	public final Tex		off		= TextureLib.tex("off");
	
	@Override
	public void stateChanged(final Editor2D editor, final Editor2D.Flag flag)
	{
		
	}
}
