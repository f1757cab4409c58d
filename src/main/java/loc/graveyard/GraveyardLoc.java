/*
 * Sets up the graveyard minigame and publishes it through the static me, which the other graveyard
 * entities read for sprites, camera, HUD, mourner and background. initImpl creates the mourner and
 * lays out one Headstone per grave in rows, mass graves first. It then sizes the room to fit and
 * builds the background and HUD. dispose clears me and restores Killable's sprites.
 */
package loc.graveyard;

import audio.Audio;
import audio.Clip;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import java.util.ArrayList;

import owg.util.data.Triplet;
import owg.util.editor2d.Camera2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.V2D;

import world.graveyard.Grave;
import world.graveyard.Graveyard;
import world.graveyard.Killable;

public class GraveyardLoc extends HMinigame {
	public Sprite headstone = new Sprite("headstone");
	public Sprite bouqet = new Sprite("bouqet");
	public Sprite grass = new Sprite("grass", Compass.NORTHWEST);
	public Sprite sand = new Sprite("sand");

	public double roomHeight;
	
	public Camera2D camera;
	
	public static GraveyardLoc me;
	
	public Mourner mourner;
	public HUD hud;
	public Background background;
	
	public Clip place = Audio.getClip("place");
	
	@Override
	public void completed() {
	
	}

	@Override
	public void initImpl() {
		me = this;
		
		Killable.updateSprites(false);
		
		mourner = new Mourner(60, 60);
		
		// The cursor holds the column index, x and y of the last stone placed. It starts one
		// column before the first, so the first call lands at (112, 128).
		Triplet<Integer, Double, Double> cursor = new Triplet<>(-1, Headstone.START_X - Headstone.SPACING_H, Headstone.SPACING_V);
		ArrayList<Headstone> temp = new ArrayList<>();

		for(Grave grave:Graveyard.graveyard.massGraves.values()) {
			cursor = headstone(cursor, grave, temp);
		}
		for(Grave grave:Graveyard.graveyard.graves) {
			cursor = headstone(cursor, grave, temp);
		}
		
		this.camera = new Camera2D(list, new V2D(0, 0), new V2D(864, 486), BogusCore.panel, true);
		// The room is at least one 486-pixel view tall, or else the last row's y plus 128.
		// Background rows are that height divided by 128, plus one; for example, 486 gives 4 rows.
		roomHeight = Math.max(486, cursor.c + 128);
		background = new Background(7, (int) (roomHeight / 128) + 1, temp);
		
		hud = new HUD();
	}
	
	/**
	 * Advances the cursor one column. Past index ROW_LENGTH it wraps to START_X on the next row,
	 * so a row holds six stones at x 112 to 752 in steps of 128.
	 */
	private Triplet<Integer, Double, Double> headstone(Triplet<Integer, Double, Double> cursor, Grave grave, ArrayList<Headstone> addTo) {
		cursor.a = new Integer(cursor.a + 1);
		cursor.b = new Double(cursor.b + Headstone.SPACING_H);

		if(cursor.a > Headstone.ROW_LENGTH) {
			cursor.a = new Integer(0);
			cursor.b = new Double(Headstone.START_X);
			cursor.c = new Double(cursor.c.doubleValue() + Headstone.SPACING_V);
		}

		addTo.add(new Headstone(grave, cursor.b, cursor.c));
		return cursor;
	}
	
	@Override
	public void dispose(boolean isGLThread) {
		me = null;
		mourner = null;
		
		// Undoes the updateSprites(false) made in initImpl before the base class disposes.
		Killable.updateSprites(true);
		super.dispose(isGLThread);
	}
	
	@Override
	public int getFps() {
		return 30;
	}

	@Override
	public int getSps() {
		return 30;
	}
}
