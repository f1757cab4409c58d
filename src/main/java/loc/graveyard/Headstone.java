/*
 * One grave marker: a tinted headstone with its grave type's symbol, a sand patch drawn by
 * Background, and a bouquet once flowers are placed. Each step it tests its 64x64 mask against the
 * mourner and, while touching, makes itself the HUD target. On first touch it sets the Grave's
 * placedFlowers, plays the place sound, drops the bouquet in and bounces the stone. It then asks
 * the background to recheck forgiven. The public spacing constants also drive GraveyardLoc's
 * layout.
 */
package loc.graveyard;

import bogus.core.BogusCore;

import fenlanix.HMinigame;
import fenlanix.Sound;

import java.awt.geom.Rectangle2D;

import loc.Masked;

import owg.util.Calc;
import owg.util.editor2d.EntityBase;
import owg.util.euclidian.MatrixStack;
import owg.util.opengl.BlendMode;
import owg.util.opengl.ColorF;

import world.graveyard.Grave;

public class Headstone extends EntityBase implements Masked {
	public static final double SPACING_H = 128;
	public static final double SPACING_V = 128;
	public static final int ROW_LENGTH = 5;
	public static final double START_X = 112;
	
	private static final float FLOWERS_YSTART = -32;
	private static final float SCALE = 0.25f;
	private static final float FULL = 64;
	private static final float HEADSTONE_SCALE = 0.5f;
	private static final float HALF = 32;
	private static final float SAND_SCALE = 0.75f;
	private static final float SYMBOL_SCALE = 0.75f;
	private static final float DRAW_SYMBOL_Y = -16;
	private static final float DRAW_FLOWER_Y = 20;

	private final Grave grave;
	
	private final double x;
	private final double y;
	private final Rectangle2D.Double mask;
	
	private float flowersY = 0;
	private float headY = 0;
	private float headVsp = 0;
	
	private ColorF flowerColor = ColorF.WHITE;
	
	public Headstone(Grave grave, double x, double y) {
		super(HMinigame.me.getList());
		// Depth falls as y grows, so stones are ordered by row; y 128 gives -160.
		this.setDepth(-(int) y - ((int) FULL / 2));
		this.grave = grave;
		this.x = x;
		this.y = y;
		// Centred on (x, y): a 64-pixel square starting at x-32, y-32.
		this.mask = new Rectangle2D.Double(x - HALF, y - HALF, FULL, FULL);
	}
	
	public String getMessage() {
		return grave.getMessage();
	}
	
	public String getEpitaph() {
		return grave.getEpitaph();
	}
	
	public boolean placedFlowers() {
		return grave.placedFlowers;
	}
	
	@Override
	public void beginStep() {

	}

	@Override
	public void step() {
		// The hop after flowers are placed starts at -16 with 3.11 gravity. The stone rises to
		// about -49 and settles back to 0 after 12 steps.
		if(headVsp != 0) {
			headY += headVsp;
			headVsp += 3.11;
			if(headY >= 0) {
				headVsp = 0;
				headY = 0;
			}
		}
		
		// This runs every step while touching, so the HUD target persists. Flowers are placed only
		// the first time, because placedFlowers is stored on the Grave.
		if(this.collidesWith(GraveyardLoc.me.mourner)) {
			GraveyardLoc.me.hud.setTarget(this);
			if(!this.placedFlowers()) {
				Sound.playPitched(GraveyardLoc.me.place);
				grave.placedFlowers = true;
				flowersY = FLOWERS_YSTART;
				headVsp = -16;
				GraveyardLoc.me.background.updateForgiven();
			}
		}
		
		if(flowersY < 0) {
			flowersY = (float) Calc.approachDiv(flowersY, 0, 11);
			// Alpha rises as the bouquet falls: -32 gives 0, -16 gives 0.5, and values near 0 give
			// almost 1.
			flowerColor = new ColorF(ColorF.WHITE, 1 - (flowersY / FLOWERS_YSTART));
		}
	}

	@Override
	public void endStep() {

	}

	public void background() {
		// The sand sits HALF below the stone's centre. Background calls this so the sand draws
		// with the floor.
		GraveyardLoc.me.sand.render(0, x, y + HALF, SAND_SCALE, SAND_SCALE, 0);
	}
	
	@Override
	public void render() {
		MatrixStack mv = BogusCore.egl.modelviewMatrix();
		mv.push();
		mv.translated(x, y + headY, 0);

		GraveyardLoc.me.headstone.render(0, 0, 0, HEADSTONE_SCALE, HEADSTONE_SCALE, 0, grave.type.color);
		BogusCore.egl.setBlendMode(BlendMode.MULTIPLY);
		// Multiply blending darkens the symbol into the tinted stone. Normal blending is restored
		// before the bouquet is drawn.
		grave.type.sprite.render(0, 0, DRAW_SYMBOL_Y, SYMBOL_SCALE, SYMBOL_SCALE, 0, ColorF.WHITE);
		BogusCore.egl.setBlendMode(BlendMode.NORMAL);
		
		if(placedFlowers()) GraveyardLoc.me.bouqet.render(0, 0, DRAW_FLOWER_Y + (int) flowersY, SCALE, SCALE, 0, flowerColor);
		
		mv.pop();
	}

	@Override
	public Rectangle2D.Double getMask() {
		return mask;
	}

}
