package loc.dmv;

import bogus.core.BogusCore;
import bogus.minigame.Disposable;
import bogus.userInput.Input;

import fenlanix.HMinigame;
import fenlanix.Sprite;

import graphics.Shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import owg.util.editor2d.EntityBase;
import owg.util.euclidian.Compass;
import owg.util.opengl.ColorF;
import owg.util.opengl.Tex;

/**
 * A white sheet drawn on with the left mouse button, with the sliders of its brush and a Done
 * button. Done saves the strokes, on a transparent background, as a PNG and moves the scene on; the
 * drawer stays on show, idle, until the scene destroys it.
 */
public abstract class Draw extends EntityBase implements Disposable {
	/** The last sheet pixel of the stroke being drawn; null between strokes. */
	public Point newStroke;
	public final Sprite brush = new Sprite("dmvBrush");
	public final Sprite pen = new Sprite("dmvPen", Compass.SOUTHWEST), slide = new Sprite("dmvSlide");
	
	protected final ArrayList<Slider> sliders = new ArrayList<>();
	/** Where the sheet lies on screen; each sheet pixel covers scale screen pixels. */
	protected final Rectangle area;
	protected final float scale;
	private final Rectangle done;
	private final BufferedImage image;
	private final Graphics2D g;
	private final Tex tex;
	private final Sprite sheet;
	private final File file;
	private final Scene.Shot next;
	private boolean dirty, finished;
	
	protected Draw(int w, int h, Rectangle area, Rectangle done, File file, Scene.Shot next) {
		super(HMinigame.me.getList(), 3);
		this.area = area;
		this.scale = area.width / (float) w;
		this.done = done;
		this.file = file;
		this.next = next;
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		tex = new Tex("dmvSheet", new byte[][] { new byte[w * h * 4] }, new Point(), w, h, 1, 1,
				com.jogamp.opengl.GL.GL_RGBA8, com.jogamp.opengl.GL.GL_RGBA, com.jogamp.opengl.GL.GL_UNSIGNED_BYTE, false, true, true);
		copy();
		sheet = new Sprite(tex, Compass.NORTHWEST);
	}
	
	/** The brush width in sheet pixels. */
	protected abstract float brushWidth();
	
	protected abstract Color brushColor();
	
	public Point getMousePoint() {
		return new Point(Input.mouseX, Input.mouseY);
	}
	
	/** Sets the cursor for this step. */
	public void setMouse(Sprite mouse) {
		DMV.me.mouse = mouse;
	}
	
	@Override
	public void beginStep() {
		setMouse(!finished && area.contains(getMousePoint()) ? pen : DMV.me.pointer);
	}
	
	@Override
	public void step() {
		if(finished)
			return;
		Point m = getMousePoint();
		Point p = new Point((int) ((m.x - area.x) / scale), (int) ((m.y - area.y) / scale));
		g.setColor(brushColor());
		float w = brushWidth();
		if(newStroke == null && Input.checkFrameButton(1)) {
			if(area.contains(m)) {
				g.fill(new java.awt.geom.Ellipse2D.Float(p.x - w / 2, p.y - w / 2, w, w));
				newStroke = p;
				dirty = true;
			} else if(done.contains(m)) {
				finish();
				return;
			}
		} else if(newStroke != null) {
			g.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.drawLine(newStroke.x, newStroke.y, p.x, p.y);
			newStroke = p;
			dirty = true;
		}
		if(!Input.checkButton(1))
			newStroke = null;
	}
	
	private void finish() {
		finished = true;
		for(Slider s : sliders)
			s.destroy();
		sliders.clear();
		file.getParentFile().mkdirs();
		try {
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			System.err.println("Could not save " + file + ": " + e);
		}
		DMV.me.scene.applyShot(next);
	}
	
	/** Copies the image into the texture's data, premultiplied as NORMAL_PRE wants. */
	private void copy() {
		int[] argb = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		byte[] d = tex.data[0];
		for(int i = 0; i < argb.length; i++) {
			int a = argb[i] >>> 24;
			for(int c = 0; c < 3; c++)
				d[i * 4 + c] = (byte) ((argb[i] >> 16 - 8 * c & 0xFF) * a / 255);
			d[i * 4 + 3] = (byte) a;
		}
	}
	
	@Override
	public void endStep() {
		
	}
	
	@Override
	public void render() {
		if(dirty) {
			copy();
			tex.update(BogusCore.egl);
			dirty = false;
		}
		BogusCore.egl.setColor(DMV.SUPERDK);
		Shape.drawRectangle(true, area.x + 4, area.y + 4, area.width, area.height);
		BogusCore.egl.setColor(ColorF.WHITE);
		Shape.drawRectangle(area);
		sheet.render(0, area.x, area.y, scale, scale, 0, ColorF.WHITE);
		if(finished)
			return;
		for(Slider s : sliders)
			s.renderFromDraw();
		BogusCore.egl.setColor(new ColorF(brushColor().getRGB(), false));
		sliders.get(0).brush(brushWidth() * scale / brush.texture.width);
		BogusCore.egl.setColor(ColorF.LTGRAY);
		Shape.drawRectangle(true, done.x, done.y, done.width, done.height);
		DMV.me.font.setColor(DMV.SUPERDK);
		DMV.me.font.render(BogusCore.egl, "Done", (float) done.getCenterX(), (float) done.getCenterY() + 2, Compass.CENTER);
	}
	
	/** A visit left while drawing frees the sheet's texture too. */
	@Override
	public void dispose(boolean isGLThread) {
		tex.destroy(BogusCore.egl);
	}
	
	@Override
	public void destroy() {
		for(Slider s : sliders)
			s.destroy();
		g.dispose();
		tex.destroy(BogusCore.egl);
		setMouse(DMV.me.pointer);
		super.destroy();
	}
}
