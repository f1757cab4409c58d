package mini.pet.scene.editor;

import static org.junit.jupiter.api.Assertions.*;

import bogus.core.BogusCore;
import bogus.core.Running;
import bogus.userInput.Input;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import mini.pet.scene.Prop;
import mini.pet.scene.Scene;

import org.junit.jupiter.api.Test;

import owg.util.Calc;

import world.World;

/** The scene editor in the running program: a new scene, edited, saved, its styles reread, loaded again. */
class EditorTest {
	static void await(BooleanSupplier b) throws InterruptedException {
		for (int i = 0; i < 1200 && !b.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	/** The open question, once one is shown. */
	static JOptionPane asked() throws InterruptedException {
		JOptionPane[] p = new JOptionPane[1];
		await(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					p[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			return p[0] != null && p[0].getValue() == JOptionPane.UNINITIALIZED_VALUE;
		});
		return p[0];
	}

	static void answer(JOptionPane p, Object input, Object value) throws InterruptedException {
		SwingUtilities.invokeLater(() -> {
			if (input != null)
				p.setInputValue(input);
			p.setValue(value);
		});
		await(() -> SwingUtilities.getWindowAncestor(p) == null || !SwingUtilities.getWindowAncestor(p).isShowing());
	}

	/** A left press and release on (x, y) of the 864x486 screen, a few steps apart. */
	static void click(int x, int y) throws InterruptedException {
		Rectangle r = Calc.computeLetterbox(BogusCore.panel.getWidth(), BogusCore.panel.getHeight(), 864 / 486d);
		int px = r.x + x * r.width / 864, py = r.y + y * r.height / 486;
		for (int id : new int[] { MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			BogusCore.getCanvas().invoke(true, d -> {
				MouseEvent e = new MouseEvent(BogusCore.panel, id, 0, 0, px, py, 1, false, 1);
				if (id == MouseEvent.MOUSE_MOVED)
					Input.INSTANCE.mouseMoved(e);
				else if (id == MouseEvent.MOUSE_PRESSED)
					Input.INSTANCE.mousePressed(e);
				else
					Input.INSTANCE.mouseReleased(e);
				return true;
			});
			Thread.sleep(200);
		}
	}

	/** Ctrl+code, as AWT reports it: the keys carry the Ctrl modifier while it is held. */
	static void ctrl(int code) throws Exception {
		int[][] keys = { { KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, 1 }, { KeyEvent.KEY_PRESSED, code, 1 }, { KeyEvent.KEY_RELEASED, code, 1 },
				{ KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, 0 } };
		for (int[] k : keys) {
			SwingUtilities.invokeAndWait(() -> Input.INSTANCE.eventDispatched(new KeyEvent(BogusCore.panel, k[0], System.currentTimeMillis(),
					k[2] * InputEvent.CTRL_DOWN_MASK, k[1], KeyEvent.CHAR_UNDEFINED)));
			Thread.sleep(200);
		}
	}

	static Workspace workspace() {
		Editor e = Editor.instance(Editor.class);
		return e == null ? null : e.workspace;
	}

	@Test
	void newSceneEditedSavedAndLoadedAgain() throws Exception {
		File scene = new File("res/content/PET/scenes/pettest.scn"), styles = new File("res/content/PET/sceneStyles/pettest.sty");
		scene.delete();
		styles.delete();
		try {
			Running.start(World.PET_SCENE_EDITOR);
			// With scenes there it asks first whether to load one; no, a new one
			JOptionPane p = asked();
			if (p.getMessage().equals("Load existing file?")) {
				answer(p, null, JOptionPane.NO_OPTION);
				p = asked();
			}
			assertEquals("Name the new scene.", p.getMessage());
			answer(p, "pettest", JOptionPane.OK_OPTION);
			await(() -> workspace() != null);
			Workspace w = workspace();
			assertEquals(Scene.RESOURCE_DIVIDER, Files.readString(styles.toPath()));
			assertEquals(1, frames(scene));

			// A change to the styles is read again: one sound more to choose from
			assertEquals(1, w.scene.sound.increments);
			Files.writeString(styles.toPath(), "body0\n" + Scene.RESOURCE_DIVIDER + "\nass\n");
			styles.setLastModified(System.currentTimeMillis() + 2000);
			await(() -> w.scene.sound.increments == 2);

			// A new frame by its button; Ctrl+S saves it, Ctrl+Z takes it back
			click(32, 400);
			await(() -> w.scene.frames.length == 2);
			ctrl(KeyEvent.VK_S);
			assertEquals(2, frames(scene));
			ctrl(KeyEvent.VK_Z);
			await(() -> w.scene.frames.length == 1);
			// The last frame is not deleted
			click(128, 400);
			assertEquals(1, w.scene.frames.length);

			// A button with text draws its 128 px icon within its 32 px height
			float[] drawn = new float[1];
			Running.gl(() -> {
				BogusCore.egl.modelviewMatrix().push();
				BogusCore.egl.modelviewMatrix().identity();
				new Btn(new Rectangle(0, 0, 200, 32), "text", new IntBind(0, 128, 128)) {
					@Override
					public void render3() {
						drawn[0] = BogusCore.egl.modelviewMatrix().get()[0];
					}
				}.render(null, null);
				BogusCore.egl.modelviewMatrix().pop();
			});
			assertEquals(32, drawn[0], .01);

			// The saved first frame gets a prop
			Scene s = new Scene();
			s.read(scene);
			s.frames[0].props = new Prop[] { new Prop((byte) 0, (byte) 64, (byte) 64, 0, false, false) };
			s.write(scene);

			// Loaded again: the saved two frames
			BogusCore.loadMinigame(World.PET_SCENE_EDITOR);
			p = asked();
			assertEquals("Load existing file?", p.getMessage());
			answer(p, null, JOptionPane.YES_OPTION);
			answer(asked(), "pettest", JOptionPane.OK_OPTION);
			await(() -> workspace() != null && workspace() != w);
			WorkScene ws = workspace().scene;
			assertEquals(2, ws.frames.length);

			// Each preview shows its frame: after a move, its undo, and scrolled by one
			int prop = centre(ws, 0), none = centre(ws, 1);
			assertNotEquals(prop, none);
			click(80, 448);
			await(() -> centre(ws, 0) == none && centre(ws, 1) == prop);
			ctrl(KeyEvent.VK_Z);
			await(() -> centre(ws, 0) == prop && centre(ws, 1) == none);
			click(860, 478);
			await(() -> ws.leftmostPreview == 1 && centre(ws, 0) == none);
		} finally {
			ProcessHandle.current().descendants().filter(h -> h.info().commandLine().orElse("").contains("AkelPad")).forEach(ProcessHandle::destroy);
			scene.delete();
			styles.delete();
		}
	}

	/** The colour at the centre of preview slot i. */
	static int centre(WorkScene s, int i) {
		return Running.gl(() -> {
			GL3 gl = BogusCore.egl.getGL();
			int[] was = new int[1];
			gl.glGetIntegerv(GL.GL_TEXTURE_BINDING_2D, was, 0);
			ByteBuffer b = ByteBuffer.allocateDirect(s.fbos[i].getTextureWidth() * s.fbos[i].getTextureHeight() * 4);
			gl.glBindTexture(GL.GL_TEXTURE_2D, s.fbos[i].getRenderTexture());
			gl.glGetTexImage(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, b);
			gl.glBindTexture(GL.GL_TEXTURE_2D, was[0]);
			return b.getInt((64 * s.fbos[i].getTextureWidth() + 64) * 4);
		});
	}

	static int frames(File f) {
		Scene s = new Scene();
		s.read(f);
		return s.frames.length;
	}
}
