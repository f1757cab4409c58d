/*
 * An entity that moves its position by a per-step speed and, when rendered, sets the GL viewport,
 * optionally clears, and loads an orthographic projection spanning pos to pos plus size. The
 * projection puts pos.y at the top, so world y grows downward. With fixedAspect, the drawing area
 * is letterboxed to the size's aspect ratio through both viewport and scissor, after an optional
 * black fill of the whole window. Otherwise it spans the full supplied dimensions with scissoring
 * off. Helpers map window coordinates into world space and test whether points fall inside the
 * view.
 */
package owg.util.editor2d;

import com.jogamp.opengl.GLContext;

import java.awt.Component;
import java.awt.Rectangle;

import owg.util.Calc;
import owg.util.ComponentDimensionSupplier;
import owg.util.DimensionSupplier;
import owg.util.euclidian.MatrixStack;
import owg.util.euclidian.V2D;
import owg.util.opengl.ColorF;
import owg.util.opengl.EGL;

public class Camera2D extends EntityBase {

	public V2D pos, speed, size;
	public boolean fixedAspect, fillBorder;
	public float zNear, zFar;
	public final DimensionSupplier dimensionSupplier;
	public ColorF clearColor = null;

	public Camera2D(InstanceList list, V2D pos, V2D size, Component mainPanel, boolean fixedAspect) {
		this(list, pos, size, new ComponentDimensionSupplier(mainPanel), fixedAspect, -1, 1);
	}

	public Camera2D(InstanceList list, V2D pos, V2D size, DimensionSupplier supplier, boolean fixedAspect) {
		this(list, pos, size, supplier, fixedAspect, -1, 1);
	}

	public Camera2D(InstanceList list, V2D pos, V2D size, Component mainPanel, boolean fixedAspect, float zNear,
			float zFar) {
		this(list, pos, size, new ComponentDimensionSupplier(mainPanel), fixedAspect, zNear, zFar);
	}

	public Camera2D(InstanceList list, V2D pos, V2D size, DimensionSupplier supplier, boolean fixedAspect, float zNear,
			float zFar) {
		super(list, 2147483646);
		this.pos = pos;
		this.size = size;
		this.fixedAspect = fixedAspect;
		fillBorder = true;
		dimensionSupplier = supplier;
		speed = new V2D();
		this.zNear = zNear;
		this.zFar = zFar;
	}

	@Override
	public void beginStep() {}

	@Override
	public void step() {
		pos.add(speed);
	}

	@Override
	public void endStep() {}

	public V2D winToWorld(double x, double y) {
		// Uses the viewport currently set on the current GL context, so the result matches only
		// after render has set it. Example: viewport x=100, width=400, size.x=800 and x=300 give
		// (300-100)/400=0.5, so world x is pos.x+400.
		Rectangle viewport = EGL.getEGL(GLContext.getCurrentGL()).getViewport();
		x -= viewport.x;
		y -= viewport.y;
		x /= viewport.width;
		y /= viewport.height;
		return pos.clone().add(x * size.x(), y * size.y());
	}

	@Override
	public void render() {
		EGL<?> egl = EGL.getEGL(GLContext.getCurrentGL());

		if (fixedAspect) {
			// The black clear runs with scissor off before the letterbox is set, so the bars
			// outside the aspect rectangle end up black.
			if (fillBorder) fillBorder(egl);
			establishScissorAndViewportFromAspectRatios(dimensionSupplier, size);
		} else {
			// Viewport
			egl.setViewport(0, 0, dimensionSupplier.getWidth(), dimensionSupplier.getHeight());
			egl.setScissorEnabled(false);
		}

		// A null clearColor skips clearing entirely.
		if (clearColor != null) egl.clearScreen(clearColor);

		// View

		MatrixStack m = egl.projectionMatrix();
		m.identity();
		m.ortho((float) pos.x(), (float) (pos.x() + size.x()), (float) (pos.y() + size.y()), (float) pos.y(), zNear,
				zFar);

		egl.modelviewMatrix().identity();

	}

	private static Rectangle getViewport(DimensionSupplier supplier, V2D size) {
		// Passes the projection's width-to-height ratio, e.g. size 16 by 9 gives about 1.78.
		return Calc.computeLetterbox(supplier.getWidth(), supplier.getHeight(), size.x() / size.y());
	}

	public static void establishScissorAndViewportFromAspectRatios(DimensionSupplier supplier, V2D projectionSize) {
		EGL<?> egl = EGL.getEGL(GLContext.getCurrentGL());
		Rectangle rect = getViewport(supplier, projectionSize);
		egl.setViewport(rect.x, rect.y, rect.width, rect.height);
		egl.setScissor(rect.x, rect.y, rect.width, rect.height);
		egl.setScissorEnabled(true);
	}

	/**
	 * Inclusive bounds test widened by hSlack horizontally and vSlack vertically. The negated
	 * comparisons make a NaN coordinate count as off screen.
	 */
	public boolean isOnScreen(V2D v, double hSlack, double vSlack) {
		if (!(v.x() >= pos.x() - hSlack)) return false;
		if (!(v.y() >= pos.y() - vSlack)) return false;
		if (!(v.x() <= pos.x() + size.x() + hSlack)) return false;
		if (!(v.y() <= pos.y() + size.y() + vSlack)) return false;
		return true;
	}

	public boolean isOnScreen(V2D v, double slack) {
		if (!(v.x() >= pos.x() - slack)) return false;
		if (!(v.y() >= pos.y() - slack)) return false;
		if (!(v.x() <= pos.x() + size.x() + slack)) return false;
		if (!(v.y() <= pos.y() + size.y() + slack)) return false;
		return true;
	}

	public boolean isOnScreen(V2D v) {
		if (!(v.x() >= pos.x())) return false;
		if (!(v.y() >= pos.y())) return false;
		if (!(v.x() <= pos.x() + size.x())) return false;
		if (!(v.y() <= pos.y() + size.y())) return false;
		return true;
	}

	protected void fillBorder(EGL<?> egl) {
		egl.setScissorEnabled(false);
		egl.clearScreen(ColorF.BLACK);
	}

	public void setPermanent(boolean b) {
		permanent = b;
	}

}
