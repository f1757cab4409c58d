package graphics;

import bogus.core.BogusCore;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL3;

import java.awt.Rectangle;

import owg.util.euclidian.MatrixStack;
import owg.util.opengl.ImmediateModeWrapper;

/**
 * Untextured shapes in the current colour, drawn through BogusCore.egl.
 */
public class Shape {
	public static void drawRectangle(float x, float y, float width, float height) {
		drawRectangle(true, x, y, width, height);
	}

	public static void drawRectangle(Rectangle r) {
		drawRectangle(true, r.x, r.y, r.width, r.height);
	}

	/**
	 * @param fill whether the rectangle is filled; otherwise only its outline is drawn
	 */
	public static void drawRectangle(boolean fill, float x, float y, float width, float height) {
		BogusCore.egl.disableTexture();
		MatrixStack m = BogusCore.egl.modelviewMatrix();
		m.push();
		m.translatef(x, y, 0);
		m.scalef(width, height, 1);
		if (fill)
			BogusCore.egl.nwSquare.render();
		else {
			ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
			im.glBegin(false, GL.GL_LINE_LOOP, 2, false, 0, 0);
			im.glVertex2f(0, 0);
			im.glVertex2f(1, 0);
			im.glVertex2f(1, 1);
			im.glVertex2f(0, 1);
			im.glEnd();
		}
		m.pop();
	}

	/**
	 * A filled ellipse centred on (x, y) with the given full width and height.
	 */
	public static void drawEllipse(float x, float y, float width, float height, int segments) {
		BogusCore.egl.disableTexture();
		ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
		im.glBegin(false, GL.GL_TRIANGLE_FAN, 2, false, 0, 0);
		im.glVertex2f(x, y);
		for (int i = 0; i <= segments; i++) {
			double a = 2 * Math.PI * i / segments;
			im.glVertex2d(x + Math.cos(a) * width / 2, y + Math.sin(a) * height / 2);
		}
		im.glEnd();
	}

	/**
	 * A line of the given width, drawn as a quad.
	 */
	public static void drawLine(float x1, float y1, float x2, float y2, float width) {
		double len = Math.hypot(x2 - x1, y2 - y1);
		if (len == 0)
			return;
		float nx = (float) (-(y2 - y1) / len * width / 2), ny = (float) ((x2 - x1) / len * width / 2);
		BogusCore.egl.disableTexture();
		ImmediateModeWrapper<GL3> im = BogusCore.egl.immediateMode();
		im.glBegin(false, GL.GL_TRIANGLE_STRIP, 2, false, 0, 0);
		im.glVertex2f(x1 + nx, y1 + ny);
		im.glVertex2f(x1 - nx, y1 - ny);
		im.glVertex2f(x2 + nx, y2 + ny);
		im.glVertex2f(x2 - nx, y2 - ny);
		im.glEnd();
	}
}
