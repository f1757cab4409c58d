package mini.pacman;

import audio.Audio;

import bogus.core.BogusCore;

import java.awt.Font;
import java.io.File;
import java.util.Collections;
import java.util.function.Consumer;

import mini.owg.Layer;
import mini.owg.OwgMinigame;

import owg.util.editor2d.Camera2D;
import owg.util.editor2d.Editor2D;
import owg.util.euclidian.Compass;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.Armature;
import owg.util.opengl.ColorF;
import owg.util.opengl.Material;
import owg.util.opengl.ObjModel;
import owg.util.opengl.TTFFontRenderer;

import world.Global;

/**
 * PAC MAN: Bogus eats the ghosts of a maze, level by level. Each level is an editor map in levels/
 * with its maze (the Grid room settings), a BogusMan and a GhostSpawner, which names the next
 * level and brings the Faic that ends this one. Two lines of text show at the top.
 */
public class Pacman extends OwgMinigame implements Editor2D.EditorListener {
	/** The level the sequence starts on. */
	static final String FIRST_LEVEL = "1";

	public boolean threeDee;
	/** Run for each material of the 3D models as it is drawn; none by default. */
	public Consumer<Material> mtlSetup;
	/**
	 * A level to try out on its own, with editing enabled (F2); null plays the levels in order from
	 * the first, where Ctrl+Alt+0 skips a level.
	 */
	public String firstLevel;
	public Editor2D editor;
	public Grid grid;
	Camera2D camera;
	/** The wall model in 3D; null draws the walls flat. */
	ObjModel wall;
	final String[] text = { "", "" };
	TTFFontRenderer font;
	/** The map's player and where it started; a Death brings it back there. */
	BogusMan player;
	V2D start;

	@Override
	protected void init2() {
		font = new TTFFontRenderer(new Font("Monospaced", Font.BOLD, 16), ColorF.WHITE);
		camera = new Camera2D(list, V2D.ZERO.clone(), new V2D(width(), height()), BogusCore.panel, true);
		camera.clearColor = ColorF.BLACK;
		// The maze, drawn behind every entity
		new Layer(list, 1 << 20, () -> {
			if (grid != null) grid.render(wall);
		});
		new Layer(list, Layer.HUD, this::hud);
		File levels = Global.contentRelative("levels");
		new Editor2D(list, BogusCore.getCanvas(), levels, new File(levels, (firstLevel == null ? FIRST_LEVEL : firstLevel) + ".dat"),
				true, Collections.singleton(this), Editor2D.STEP_NOT_PLACEABLE2D, Grid.class, camera, firstLevel != null, "mini.pacman");
	}

	/**
	 * Draws the model, posed at the armature's frame if there is one, centred on the square of
	 * cells x cells whose top left corner is pos, turned by the rotations in order and scaled.
	 */
	public static void renderModelInCell(Armature arm, ObjModel model, int cells, float scale, int frame, V2D pos, Rotation... rotations) {
		if (arm != null) {
			arm.computeFrame(frame, 1, true);
			model.updateToArmature();
		}
		MatrixStack m = BogusCore.egl.modelviewMatrix();
		m.push();
		m.translated(pos.x() + cells * Grid.CELL / 2.0, pos.y() + cells * Grid.CELL / 2.0, 0);
		for (Rotation r : rotations)
			r.apply(m);
		m.scalef(scale, scale, scale);
		model.render();
		m.pop();
	}

	public void setText(int line, String text) {
		this.text[line] = text;
	}

	@Override
	public void stateChanged(Editor2D ed, Editor2D.Flag flag) {
		editor = ed;
		if (flag == Editor2D.Flag.DESTROYING_CURRENT_MAP_STATE) {
			player = null;
			clearKeys();
		} else if (flag == Editor2D.Flag.MAP_STARTED) {
			player = getIndividual(BogusMan.class);
			start = player == null ? null : player.pos.clone();
			GhostSpawner s = getIndividual(GhostSpawner.class);
			setText(0, s == null ? "" : "LEVEL " + s.levelIndex.get());
			setText(1, "");
			Audio.playMusic(0, 0, 1, "pac man.ogg");
		}
	}

	/** Brings Bogus back where the map started him, and the ghosts back where they came from. */
	void respawn() {
		for (Ghost g : getAllIndividuals(Ghost.class))
			g.pos.set(g.home);
		if (player == null) return;
		player.pos.set(start);
		player.revive();
		GhostSpawner s = getIndividual(GhostSpawner.class);
		setText(0, s == null ? "" : "LEVEL " + s.levelIndex.get());
		setText(1, "");
	}

	/** The two lines of text, over every entity and under the pause menu, in the 2D state. */
	void hud() {
		BogusCore.egl.pushAttribs(-6L);
		BogusCore.egl.resetAttribs(-6L);
		BogusCore.egl.projectionMatrix().identity();
		BogusCore.egl.projectionMatrix().ortho(0, width(), height(), 0, -1, 1);
		BogusCore.egl.modelviewMatrix().identity();
		font.render(BogusCore.egl, text[0] + "\n" + text[1], 8, 4, Compass.NORTHWEST);
		BogusCore.egl.popAttribs();
	}

	@Override
	protected void dispose2(boolean isGLThread) {
		if (isGLThread) font.dispose();
	}

	/** The last level's Faic completes the world; nothing is left to do then. */
	@Override
	public void completed() {}
}
