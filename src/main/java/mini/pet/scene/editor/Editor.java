/*
 * Runs the scene editor: on init it loads a dither shader, then either lets the user pick an
 * existing scene file or asks for a new scene name. Opening a name creates the scene and styles
 * files if they are missing, starts an external editor on the styles file and builds a Workspace
 * over both. Each step polls the styles file's modification time and hands it to the workspace
 * when it changes, before the base step runs. A cancelled name dialog returns to the map.
 */
package mini.pet.scene.editor;

import audio.Audio;

import bogus.core.BogusCore;
import bogus.main.BogusMkII;

import fenlanix.Fenlanix;
import fenlanix.tmgc.Tamagotchi;

import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

import mini.pet.Pet;
import mini.pet.scene.Scene;

import owg.util.opengl.ShaderProgram;
import owg.util.opengl.TTFFontRenderer;

import world.Global;

/**
 * Mini programs' scene editor.
 */
public class Editor extends Pet {
	/**
	 * Btn measures and draws its labels with this font, so changing it changes button icon layout
	 * too.
	 */
	public final TTFFontRenderer editorFont = new TTFFontRenderer(
			TTFFontRenderer.getFont("consola").deriveFont(Font.BOLD, 10f),
			1.8f, Tamagotchi.OUTLINE, true);

	private static final String SCENES_DIR = "scenes/";
	private static final String SCENE_STYLES_DIR = "sceneStyles/";
	private static final String AKEL_PAD = "AkelPad/AkelPad.exe";
	private static final String SCENE_EXT = ".scn", SCENE_STYLES_EXT = ".sty";

	/** File pertaining to various custom styles the user wants to select from for this scene. */
	private File styles;
	/**
	 * Modification time last seen for the styles file; step compares against it to detect external
	 * saves.
	 */
	private long stylesModified;
	Workspace workspace;

	ShaderProgram dither;

	@Override
	public void completed() {}

	@Override
	protected void init3() {
		Audio.getClip("ass");
		try {
			dither = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/dither.frag"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Only files whose path ends in the scene extension are offered, which is why the trim
		// below can cut that many characters.
		File[] availableScenes = Global.contentRelative(SCENES_DIR).listFiles(
				file -> file.getAbsolutePath().endsWith(SCENE_EXT));
		if (availableScenes.length > 0
				&& JOptionPane.showConfirmDialog(BogusMkII.frame, "Load existing file?") == JOptionPane.YES_OPTION) {
			// Launch dialog to choose that file
			String[] names = new String[availableScenes.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = availableScenes[i].getName();
				// Trim the name of the .scn extension:
				names[i] = names[i].substring(0, names[i].length() - SCENE_EXT.length());
			}

			// Cancelling this dialog yields null, which open turns into a return to the map.
			String selection = (String) JOptionPane.showInputDialog(BogusMkII.frame, "Select desired scene file.",
					"Select desired scene file.", JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
			open(selection, false);
		} else
			// Input new name of scene
			startNew();
	}

	private void startNew() {
		open(JOptionPane.showInputDialog("Name the new scene."), true);
	}

	private void open(String name, boolean fresh) {
		// A cancelled dialog gives no name: back to the map, with no file made for it.
		if (name == null) {
			BogusCore.bogusCore.returnToMap();
			return;
		}
		File scene = Global.contentRelative(SCENES_DIR + name + SCENE_EXT);
		styles = Global.contentRelative(SCENE_STYLES_DIR + name + SCENE_STYLES_EXT);

		try {
			if (!scene.exists())
				scene.createNewFile();
			// A new styles file starts with only the resource divider as content.
			if (!styles.exists()) {
				FileWriter fw = new FileWriter(styles);
				fw.write(Scene.RESOURCE_DIVIDER);
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Failed to create\n" + scene + "\nor\n" + styles);
		}

		// Recorded before the external editor starts, so its first save shows up as a change in
		// step.
		stylesModified = styles.lastModified();
		akelPad(styles);
		workspace = new Workspace(scene, styles, fresh);
	}

	@Override
	public void step() {
		long modified;
		// styles stays null until a name is opened, so nothing is polled before then.
		if (styles != null && (modified = styles.lastModified()) != stylesModified) {
			stylesModified = modified;
			workspace.changed(styles);
		}
		super.step();
	}

	/**
	 * The process is started without waiting on it; a start failure is only logged.
	 */
	static void akelPad(File toOpen) {
		try {
			new ProcessBuilder(Global.contentRelative(AKEL_PAD).getAbsolutePath(), toOpen.getAbsolutePath())
					.start();
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Failed to start AkelPad for " + toOpen);
		}
	}
}
