/*
 * Places a Drawing at a centre point with its own scales, angle and colour, and draws it through
 * the drawing's render. clamp pulls that centre back inside BoguShop.CANVAS. bounds builds an
 * unrotated box from the drawing's size and scales, which contains uses for hit tests.
 */
package mini.ads;

import java.awt.Rectangle;

import owg.util.opengl.ColorF;

/**
 * A drawing on the canvas, centred on (x, y); its centre stays on the canvas.
 */
public class PlacedDrawing {
	public final Drawing drawing;
	public double x, y;
	public float xscale, yscale, angle;
	public ColorF color = ColorF.BLACK;
	
	public PlacedDrawing(Drawing drawing, double x, double y) {
		this.drawing = drawing;
		this.x = x;
		this.y = y;
		this.xscale = this.yscale = drawing.getDefaultScale();
	}
	
	public PlacedDrawing copy() {
		PlacedDrawing p = new PlacedDrawing(this.drawing.copy(), this.x, this.y);
		p.xscale = this.xscale;
		p.yscale = this.yscale;
		p.angle = this.angle;
		// Only the reference is assigned, so the copy and this share one ColorF object.
		p.color = this.color;
		return p;
	}
	
	public void clamp() {
		Rectangle c = BoguShop.CANVAS;
		this.x = Math.max(c.x, Math.min(c.x+c.width, this.x));
		this.y = Math.max(c.y, Math.min(c.y+c.height, this.y));
	}
	
	public Rectangle bounds() {
		// Math.abs keeps mirrored drawings measurable: width 100 at xscale -0.5 gives w = 50, not
		// -50.
		int w = (int) (this.drawing.getWidth()*Math.abs(this.xscale)), h = (int) (this.drawing.getHeight()*Math.abs(this.yscale));
		return new Rectangle((int) this.x-w/2, (int) this.y-h/2, w, h);
	}
	
	public boolean contains(double mx, double my) {
		return bounds().contains(mx, my);
	}
	
	public void render() {
		this.drawing.render(this.x, this.y, this.xscale, this.yscale, this.angle, this.color);
	}
}
