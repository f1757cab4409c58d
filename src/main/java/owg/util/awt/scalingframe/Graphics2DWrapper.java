/*
 * Forwards every Graphics2D call to one of two graphics, the frame's or the back buffer's, chosen
 * again on each call from the shared state's off-screen flag. Calls that only change or read state
 * go through target(). Drawing calls go through drawTarget(), which first notifies the state when
 * the back buffer is the one drawn on. The two graphics keep separate colours, clips and
 * transforms, so a setting made in one mode is not seen by calls made after the flag flips.
 * create() pairs copies of both, and dispose() releases both.
 */
package owg.util.awt.scalingframe;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics of an UpscalingJFrame: while the state is off screen, everything goes to the back
 * buffer (and drawing there asks the frame to upscale it); otherwise to the frame's own graphics.
 */
public class Graphics2DWrapper extends Graphics2D {
	/**
	 * Read on every call, so each call is routed by the flag's value at that moment, not by its
	 * value when the wrapper was built.
	 */
	protected final OffScreenRenderState state;
	/**
	 * The caller's graphics; dispose() disposes it along with the back buffer's graphics.
	 */
	protected final Graphics2D screen;
	protected final Graphics2D offscreen;

	public Graphics2DWrapper(Graphics2D screen, OffScreenRenderState state) {
		// createGraphics gives a new Graphics2D on each call, so each wrapper built here owns its
		// own back-buffer graphics.
		this(screen, state.getBackBuffer().createGraphics(), state);
	}

	/**
	 * Used by create() to join two copied children; the wrapper takes ownership of both.
	 */
	protected Graphics2DWrapper(Graphics2D screen, Graphics2D offscreen, OffScreenRenderState state) {
		this.screen = screen;
		this.offscreen = offscreen;
		this.state = state;
	}

	/** Where state changes and queries go. */
	protected Graphics2D target() {
		return state.getOffscreen() ? offscreen : screen;
	}

	/** Where drawing goes; drawing into the back buffer asks for a repaint of the frame. */
	protected Graphics2D drawTarget() {
		// childPainted is called before the draw and once per drawing call, even when the clip
		// leaves nothing drawn.
		if (state.getOffscreen()) {
			state.childPainted();
		}
		return target();
	}

	@Override
	public Graphics create() {
		// Both sides are copied whatever the current mode, so the copy still works when the flag
		// changes during its use, and its clip and transform changes stay out of this wrapper's.
		return new Graphics2DWrapper((Graphics2D) screen.create(), (Graphics2D) offscreen.create(), state);
	}

	@Override
	public void dispose() {
		// Both are disposed, including the screen graphics passed in by the caller.
		screen.dispose();
		offscreen.dispose();
	}

	@Override
	public void addRenderingHints(Map<?, ?> a0) {
		target().addRenderingHints(a0);
	}

	@Override
	public void clearRect(int a0, int a1, int a2, int a3) {
		// clearRect changes pixels, so it counts as drawing and goes through drawTarget.
		drawTarget().clearRect(a0, a1, a2, a3);
	}

	@Override
	public void clipRect(int a0, int a1, int a2, int a3) {
		// A clip only narrows later drawing in the current target; nothing is drawn, so the state
		// is not notified.
		target().clipRect(a0, a1, a2, a3);
	}

	@Override
	public void clip(Shape a0) {
		target().clip(a0);
	}

	@Override
	public void copyArea(int a0, int a1, int a2, int a3, int a4, int a5) {
		// copyArea moves pixels in the current target only; it never copies between the frame and
		// the back buffer.
		drawTarget().copyArea(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		drawTarget().drawArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawGlyphVector(GlyphVector a0, float a1, float a2) {
		drawTarget().drawGlyphVector(a0, a1, a2);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, Color a9, ImageObserver a10) {
		// The target's own return value is passed back, so callers still learn when an image is
		// not yet fully drawn.
		return drawTarget().drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, ImageObserver a9) {
		return drawTarget().drawImage(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, Color a5, ImageObserver a6) {
		return drawTarget().drawImage(a0, a1, a2, a3, a4, a5, a6);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, int a3, int a4, ImageObserver a5) {
		return drawTarget().drawImage(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, Color a3, ImageObserver a4) {
		return drawTarget().drawImage(a0, a1, a2, a3, a4);
	}

	@Override
	public boolean drawImage(Image a0, int a1, int a2, ImageObserver a3) {
		return drawTarget().drawImage(a0, a1, a2, a3);
	}

	@Override
	public boolean drawImage(Image a0, AffineTransform a1, ImageObserver a2) {
		return drawTarget().drawImage(a0, a1, a2);
	}

	@Override
	public void drawImage(BufferedImage a0, BufferedImageOp a1, int a2, int a3) {
		drawTarget().drawImage(a0, a1, a2, a3);
	}

	@Override
	public void drawLine(int a0, int a1, int a2, int a3) {
		drawTarget().drawLine(a0, a1, a2, a3);
	}

	@Override
	public void drawOval(int a0, int a1, int a2, int a3) {
		drawTarget().drawOval(a0, a1, a2, a3);
	}

	@Override
	public void drawPolygon(int[] a0, int[] a1, int a2) {
		drawTarget().drawPolygon(a0, a1, a2);
	}

	@Override
	public void drawPolyline(int[] a0, int[] a1, int a2) {
		drawTarget().drawPolyline(a0, a1, a2);
	}

	@Override
	public void drawRenderableImage(RenderableImage a0, AffineTransform a1) {
		drawTarget().drawRenderableImage(a0, a1);
	}

	@Override
	public void drawRenderedImage(RenderedImage a0, AffineTransform a1) {
		drawTarget().drawRenderedImage(a0, a1);
	}

	@Override
	public void drawRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		drawTarget().drawRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void drawString(String a0, float a1, float a2) {
		drawTarget().drawString(a0, a1, a2);
	}

	@Override
	public void drawString(String a0, int a1, int a2) {
		drawTarget().drawString(a0, a1, a2);
	}

	@Override
	public void drawString(AttributedCharacterIterator a0, float a1, float a2) {
		drawTarget().drawString(a0, a1, a2);
	}

	@Override
	public void drawString(AttributedCharacterIterator a0, int a1, int a2) {
		drawTarget().drawString(a0, a1, a2);
	}

	@Override
	public void draw(Shape a0) {
		drawTarget().draw(a0);
	}

	@Override
	public void fillArc(int a0, int a1, int a2, int a3, int a4, int a5) {
		drawTarget().fillArc(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fillOval(int a0, int a1, int a2, int a3) {
		drawTarget().fillOval(a0, a1, a2, a3);
	}

	@Override
	public void fillPolygon(int[] a0, int[] a1, int a2) {
		drawTarget().fillPolygon(a0, a1, a2);
	}

	@Override
	public void fillRect(int a0, int a1, int a2, int a3) {
		drawTarget().fillRect(a0, a1, a2, a3);
	}

	@Override
	public void fillRoundRect(int a0, int a1, int a2, int a3, int a4, int a5) {
		drawTarget().fillRoundRect(a0, a1, a2, a3, a4, a5);
	}

	@Override
	public void fill(Shape a0) {
		drawTarget().fill(a0);
	}

	@Override
	public Color getBackground() {
		// Getters read the current target, so a value set on the screen graphics reads back
		// differently once the flag is on.
		return target().getBackground();
	}

	@Override
	public Rectangle getClipBounds() {
		return target().getClipBounds();
	}

	@Override
	public Shape getClip() {
		return target().getClip();
	}

	@Override
	public Color getColor() {
		return target().getColor();
	}

	@Override
	public Composite getComposite() {
		return target().getComposite();
	}

	@Override
	public GraphicsConfiguration getDeviceConfiguration() {
		return target().getDeviceConfiguration();
	}

	@Override
	public FontMetrics getFontMetrics(Font a0) {
		return target().getFontMetrics(a0);
	}

	@Override
	public FontRenderContext getFontRenderContext() {
		return target().getFontRenderContext();
	}

	@Override
	public Font getFont() {
		return target().getFont();
	}

	@Override
	public Paint getPaint() {
		return target().getPaint();
	}

	@Override
	public RenderingHints getRenderingHints() {
		return target().getRenderingHints();
	}

	@Override
	public Object getRenderingHint(RenderingHints.Key a0) {
		return target().getRenderingHint(a0);
	}

	@Override
	public Stroke getStroke() {
		return target().getStroke();
	}

	@Override
	public AffineTransform getTransform() {
		return target().getTransform();
	}

	/**
	 * hit tests against the current target's clip, transform and stroke.
	 */
	@Override
	public boolean hit(Rectangle a0, Shape a1, boolean a2) {
		return target().hit(a0, a1, a2);
	}

	@Override
	public void rotate(double a0) {
		target().rotate(a0);
	}

	@Override
	public void rotate(double a0, double a1, double a2) {
		target().rotate(a0, a1, a2);
	}

	@Override
	public void scale(double a0, double a1) {
		target().scale(a0, a1);
	}

	@Override
	public void setBackground(Color a0) {
		target().setBackground(a0);
	}

	@Override
	public void setClip(int a0, int a1, int a2, int a3) {
		target().setClip(a0, a1, a2, a3);
	}

	@Override
	public void setClip(Shape a0) {
		target().setClip(a0);
	}

	@Override
	public void setColor(Color a0) {
		target().setColor(a0);
	}

	@Override
	public void setComposite(Composite a0) {
		target().setComposite(a0);
	}

	@Override
	public void setFont(Font a0) {
		target().setFont(a0);
	}

	/**
	 * setPaintMode and setXORMode, like the other settings, stay on the target they were called
	 * on.
	 */
	@Override
	public void setPaintMode() {
		target().setPaintMode();
	}

	@Override
	public void setPaint(Paint a0) {
		target().setPaint(a0);
	}

	@Override
	public void setRenderingHints(Map<?, ?> a0) {
		target().setRenderingHints(a0);
	}

	@Override
	public void setRenderingHint(RenderingHints.Key a0, Object a1) {
		target().setRenderingHint(a0, a1);
	}

	@Override
	public void setStroke(Stroke a0) {
		target().setStroke(a0);
	}

	@Override
	public void setTransform(AffineTransform a0) {
		// A transform set in one mode is not copied to the other graphics.
		target().setTransform(a0);
	}

	@Override
	public void setXORMode(Color a0) {
		target().setXORMode(a0);
	}

	@Override
	public void shear(double a0, double a1) {
		target().shear(a0, a1);
	}

	@Override
	public void transform(AffineTransform a0) {
		target().transform(a0);
	}

	@Override
	public void translate(double a0, double a1) {
		target().translate(a0, a1);
	}

	@Override
	public void translate(int a0, int a1) {
		// translate changes only the current target's origin; the other graphics keeps its own.
		target().translate(a0, a1);
	}
}
