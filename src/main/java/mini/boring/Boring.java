package mini.boring;

import audio.Audio;

import bogus.core.BogusCore;

import fenlanix.Sprite;

import java.awt.Color;

import mini.owg.Layer;
import mini.owg.OwgEntity2D;
import mini.owg.OwgMinigame;

import owg.util.Calc;
import owg.util.editor2d.Camera2D;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

import world.Global;
import world.World;

/**
 * BORING and FUN, told apart by the world played: Bogus walks right down a long plain corridor
 * while any key is held, the view following him, and its end wins. BORING is grey and silent; FUN
 * plays music and its background changes colour as he walks.
 */
public class Boring extends OwgMinigame {
	/** The corridor's length; the door at its end is 48 wide. */
	static final int LENGTH = 2592;
	/** The height of the walls above and below the floor, and the width of their panels. */
	private static final int WALL = 150, PANEL = 192;

	/** Assigned in init2 and cleared in dispose2; entities read it in between. */
	public static Boring me;
	public boolean fun;
	public Camera2D camera;
	public Bogus bogus;
	Sprite bogusSprite, exitSprite;

	@Override
	protected void init2() {
		me = this;
		fun = Global.currentWorld == World.FUN;
		bogusSprite = new Sprite("bogus");
		exitSprite = new Sprite("exit");
		camera = new Camera2D(list, new V2D(), new V2D(width(), height()), BogusCore.panel, true);
		camera.clearColor = ColorF.GRAY;
		new Layer(list, Layer.HUD, this::hud);
		bogus = new Bogus();
		if (fun)
			Audio.playMusic(0, 0, 1, "fun.ogg");
		else
			Audio.stopMusic(0);
	}

	@Override
	public void step() {
		super.step();
		camera.pos.x(Calc.limit(bogus.pos.x() - width() / 2, 0, LENGTH - width()));
		if (fun)
			camera.clearColor = new ColorF(Color.HSBtoRGB((float) bogus.pos.x() / width(), 0.5f, 0.9f), false);
	}

	@Override
	public void completed() {}

	/** Over the world's entities, under the pause menu. */
	private void hud() {
		// The walls, in panels, and the door at the end
		BogusCore.egl.setColor(ColorF.DKGRAY);
		OwgEntity2D.drawTexture(null, 0, new V2D(0, 0), 0, 0, LENGTH, WALL, 0);
		OwgEntity2D.drawTexture(null, 0, new V2D(0, height() - WALL), 0, 0, LENGTH, WALL, 0);
		BogusCore.egl.setColor(ColorF.BLACK);
		for (int x = PANEL; x < LENGTH; x += PANEL) {
			OwgEntity2D.drawTexture(null, 0, new V2D(x, 0), 0, 0, 4, WALL, 0);
			OwgEntity2D.drawTexture(null, 0, new V2D(x, height() - WALL), 0, 0, 4, WALL, 0);
		}
		BogusCore.egl.setColor(ColorF.WHITE);
		exitSprite.render(0, LENGTH - 24, height() / 2);
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		me = null;
		Audio.stopMusic(0);
	}
}
