/*
 * Minigame that hosts the 2D editor over a tree-based instance list. init builds the list, a
 * camera and the editor; after that, step, render and dispose each forward to the list. init must
 * run first, since list is null before it.
 */
package zulu.editorTest;

import bogus.core.BogusCore;
import bogus.core.CoreParams;
import bogus.minigame.MinigameBase;
import bogus.minigame.PauseManager;

import owg.util.editor2d.BackgroundColorSetting;
import owg.util.editor2d.Camera2D;
import owg.util.editor2d.Editor2D;
import owg.util.editor2d.InstanceList;
import owg.util.editor2d.TreeInstanceList;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;

import world.Global;

public class EditorTest implements MinigameBase {

	public InstanceList list;
	public Editor2D ed;
	public Camera2D cam;
	
	@Override
	public void init() {
		list = new TreeInstanceList();
		cam = new Camera2D(list, new V2D(), new V2D(320, 240), BogusCore.getCanvas(), true);
		cam.clearColor = ColorF.BOGUSBLUE;
		// The final argument is this class's own package name.
		ed = new Editor2D(list, BogusCore.getCanvas(), Global.contentRelative("editor"), null, false, null, Editor2D.STEP_ONLY_EDITOR, BackgroundColorSetting.class, cam, true, "zulu.editorTest");
	}

	@Override
	public CoreParams getCoreParams() {
		return new CoreParams();
	}

	@Override
	public void step() {
		list.step();
	}

	@Override
	public void render() {
		// Clears to gray every frame before the list draws.
		BogusCore.egl.clearScreen(ColorF.GRAY);
		list.render();
	}

	@Override
	public void dispose(boolean isGLThread) {
		list.destroyAll();
	}

	@Override
	public void completed() {}

	@Override
	public PauseManager getPauseManager() {
		return null;
	}

}
