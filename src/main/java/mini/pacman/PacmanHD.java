package mini.pacman;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL;

import fenlanix.Fenlanix;

import java.io.FileNotFoundException;

import mini.breakout.Camera3D;

import owg.util.euclidian.V3D;
import owg.util.opengl.ColorF;
import owg.util.opengl.ObjModel;
import owg.util.opengl.ShaderProgram;

import world.Global;

/**
 * PAC MAN in 3D: the same levels seen from above at a slant, with cube walls and Bogus and the Faic
 * as models posed by their armature, lit from one side.
 */
public class PacmanHD extends Pacman {
	ShaderProgram light;

	public PacmanHD() {
		threeDee = true;
	}

	@Override
	protected void init2() {
		super.init2();
		// The editor keeps the 2D camera for its mouse; this one draws.
		camera.setVisible(false);
		new Camera3D(list, new V3D(432, 420, 720), new V3D(432, 250, 0), V3D.NEG_Y.clone(), BogusCore.panel, 16f / 9f,
				(float) Math.PI / 4, 1, 1 << 16).clearColor = ColorF.BLACK;
		wall = ObjModel.get(BogusCore.egl, Global.contentRelative("3d/wall.obj"), null, null);
		try {
			light = Fenlanix.loadProgram(null, Global.streamRelative("res/shaders/badLighting.frag"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void render() {
		// The models wind outward; Camera3D's mirror makes their front faces the culled ones.
		BogusCore.egl.setCullFaceEnabled(true);
		BogusCore.egl.swapCullFace();
		BogusCore.egl.setDepthFunc(GL.GL_LEQUAL);
		BogusCore.egl.setDepthTestEnabled(true);
		if (light != null) {
			BogusCore.egl.useProgram(light);
			light.enableUniform3fv("sun", new float[] { 1, -1, 2 }, 0);
			light.enableUniform1f("shiny", 0.1f);
			light.enableUniform1f("brightness", 0.6f);
		}
		list.render();
		BogusCore.egl.useDefaultProgram();
		BogusCore.egl.setDepthTestEnabled(false);
		BogusCore.egl.swapCullFace();
		BogusCore.egl.setCullFaceEnabled(false);
	}
}
